// Stand-in endpoints for adding money and saved cards.
package stubs.walletserver;

class Payments {

    static void register() {
    }
}
