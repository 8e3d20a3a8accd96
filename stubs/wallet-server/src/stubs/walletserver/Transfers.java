// Stand-in endpoints for paying out: payee lookup, wallet, bank and merchant transfers, OTPs and the history.
package stubs.walletserver;

class Transfers {

    static void register() {
    }
}
