// Stand-in endpoints for the dashboard's account screens: feedback, FAQ and account closure.
package stubs.walletserver;

class Dashboard {

    static void register() {
    }
}
