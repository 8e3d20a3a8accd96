/*
 * Drives the add-money flows end to end through the app's screens against WalletServer. Most tests
 * log in a fresh customer, reach PaymentOptions through Home's tile or drawer, pay by new card,
 * saved card, bank or another wallet, and then check the WalletReceipt text and balance. Balances
 * build up per customer, so a card saved while adding 100 and then used for 40 shows Rs.140.00.
 * The helpers open screens directly, either to save a card or to get to PaymentOptions quickly.
 * Several tests withdraw the phone-state permission to get the server-error alert, then grant it
 * again and repeat the same tap.
 */
package com.ss.tarang.Mwallet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.tarang.Mwallet.addmoney.AddCardActivity;
import com.ss.tarang.Mwallet.addmoney.AddMoneyServerCall;
import com.ss.tarang.Mwallet.addmoney.BankLoginActivity;
import com.ss.tarang.Mwallet.addmoney.CardListActivity;
import com.ss.tarang.Mwallet.addmoney.ChooseWalletActivity;
import com.ss.tarang.Mwallet.addmoney.PaymentOptions;
import com.ss.tarang.Mwallet.addmoney.SelectBankActivity;
import com.ss.tarang.Mwallet.dashboardactivities.AddMoneyActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.dashboardactivities.WalletReceipt;
import com.ss.tarang.Mwallet.utils.SessionManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.walletserver.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding money by card, saved card, net banking and other wallet, and managing saved cards. */
public class AddMoneyTest extends AppTestBase {

    // Passes the Luhn check
    private static final String VISA = "4111111111111111";

    /**
     * Walks the whole path: the drawer entry, amount validation, the details PaymentOptions fills
     * in, a rejected and then an accepted card, and the balance carried back to Home.
     */
    @Test
    public void newCardAddsMoneyAndIsSaved() throws Exception {
        HomeActivity home = loginAsNewCustomer("Asha");
        drawer(home, R.string.add_money);
        // The drawer's Add Money entry starts AddMoneyActivity with the title extra "Wallet".
        // next() consumes that intent, so the next() below opens the screen started by the tile
        // tap.
        assertEquals("Wallet", next(home, AddMoneyActivity.class).getIntent().getStringExtra("confirm_title_name"));
        tile(home, 1);
        AddMoneyActivity amount = next(home, AddMoneyActivity.class);
        click(amount, R.id.btnSubmit);
        // A blank amount is refused with an alert before any request is sent, and the expected
        // text is read from the app's own string resource.
        assertEquals(amount.getString(R.string.ERROR_EMPTY_AMOUNT), dialogMessage());
        // A nonblank amount such as 0.05 is also refused, with the float-amount message, so the
        // screen stays put until 250 is entered.
        type(amount, R.id.edAmount, "0.05");
        click(amount, R.id.btnSubmit);
        assertEquals(amount.getString(R.string.ERROR_INVALID_AMOUNT_FLOAT), dialogMessage());
        type(amount, R.id.edAmount, "250");
        click(amount, R.id.btnSubmit);

        PaymentOptions options = next(amount, PaymentOptions.class);
        // PaymentOptions fills in the saved session. The number gets a 91- prefix, and the email
        // is the number plus @example.com because loginAsNewCustomer registered it that way; the
        // amount 250 shows as Rs.250.
        HashMap<String, String> user = new SessionManager(options).getUserDetails();
        assertEquals("Asha Tester", text(options, R.id.user_name_pg));
        assertEquals("91-" + user.get("mobile_number"), text(options, R.id.input_phone_number));
        assertEquals(user.get("mobile_number") + "@example.com", text(options, R.id.input_layout_email));
        assertEquals("Rs.250", text(options, R.id.amount_pg));
        click(options, R.id.add_card);
        CardListActivity cards = next(options, CardListActivity.class);
        // A new customer has no saved cards, so the list shows its empty text, and its own add
        // button opens AddCardActivity.
        assertEquals("No Cards available", text(cards, R.id.tvNoRecords));
        click(cards, R.id.add_card);

        AddCardActivity card = next(cards, AddCardActivity.class);
        // This number differs from VISA only in its last digit, and the screen rejects it with an
        // alert. Retyping just the number keeps the other fields that fillCard filled.
        fillCard(card, "4111111111111112");
        click(card, R.id.btnSubmit);
        assertEquals("Please enter a valid card number", dialogMessage());
        type(card, R.id.edCardNumber, VISA);
        ((CheckBox) card.findViewById(R.id.save_card)).setChecked(true);
        // Submitting pays the 250 entered on the amount screen and starts WalletReceipt from the
        // card screen.
        click(card, R.id.btnSubmit);

        WalletReceipt receipt = next(card, WalletReceipt.class);
        // The actual label is passed as the assertion message, so a failure shows the whole text;
        // the amount appears with two decimals.
        assertTrue(text(receipt, R.id.suceess_label), text(receipt, R.id.suceess_label).startsWith("Rs 250.00 added"));
        assertEquals("Rs.250.00", text(receipt, R.id.wallet_balance));
        click(receipt, R.id.okBtn);
        // OK on the receipt starts a new HomeActivity, and its balance matches the receipt's.
        assertEquals("Rs.250.00", text(next(receipt, HomeActivity.class), R.id.home_wallet_balance));
    }

    /**
     * saveCard adds 100 while saving the card, so after paying 40 with that card the balance is
     * 100 + 40 = Rs.140.00.
     */
    @Test
    public void savedCardAddsMoneyWithItsCvv() throws Exception {
        HomeActivity home = loginAsNewCustomer("Ravi");
        saveCard("100");
        PaymentOptions options = options(home, "40");
        click(options, R.id.add_card);
        CardListActivity cards = next(options, CardListActivity.class);
        ListView list = cards.findViewById(R.id.listView);
        // Saved cards are listed masked down to their last four digits.
        assertEquals("XXXX XXXX XXXX 1111", ((TextView) row(list, 0).findViewById(R.id.card_num)).getText().toString());
        // Tapping a saved card asks for its CVV in a custom dialog, which is found as the latest
        // dialog and confirmed through its positiveButton. idle() then lets the payment result
        // reach the screen.
        list.performItemClick(row(list, 0), 0, 0);
        Dialog cvv = ShadowDialog.getLatestDialog();
        ((EditText) cvv.findViewById(R.id.edit_cvv)).setText("321");
        cvv.findViewById(R.id.positiveButton).performClick();
        idle();
        // Here the receipt is started from the card list, not from PaymentOptions.
        WalletReceipt receipt = next(cards, WalletReceipt.class);
        assertTrue(text(receipt, R.id.suceess_label).startsWith("Rs 40.00 added"));
        assertEquals("Rs.140.00", text(receipt, R.id.wallet_balance));
    }

    @Test
    public void netBankingAddsMoney() throws Exception {
        // Row 0 of the bank list opens a login page titled HDFC Bank. A first submit without the
        // permission gives an alert, and the retry on the same page pays 500.
        PaymentOptions options = options(loginAsNewCustomer("Meera"), "500");
        click(options, R.id.net_banking);
        SelectBankActivity banks = next(options, SelectBankActivity.class);
        ListView list = banks.findViewById(R.id.bank_listView);
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        BankLoginActivity bank = next(banks, BankLoginActivity.class);
        assertEquals("HDFC Bank", text(bank, R.id.text_title));
        type(bank, R.id.ed_mobile_number, "meera");
        type(bank, R.id.edPassword, "secret");
        phoneState(false);
        click(bank, R.id.btnSubmit);
        // The failed submit leaves the bank page open, so the retry's next() finds the receipt it
        // starts.
        assertEquals(bank.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        phoneState(true);
        click(bank, R.id.btnSubmit);
        WalletReceipt receipt = next(bank, WalletReceipt.class);
        assertTrue(text(receipt, R.id.suceess_label).startsWith("Rs 500.00 added"));
        assertEquals("Rs.500.00", text(receipt, R.id.wallet_balance));
    }

    @Test
    public void otherWalletAddsMoney() throws Exception {
        // The amount 60.50 keeps its two decimals all the way to the receipt. Row 3 is tapped
        // twice, once without the permission and once with it.
        PaymentOptions options = options(loginAsNewCustomer("Kiran"), "60.50");
        click(options, R.id.wallet);
        ChooseWalletActivity wallets = next(options, ChooseWalletActivity.class);
        ListView list = wallets.findViewById(R.id.wallet_listView);
        phoneState(false);
        // performItemClick takes the row view, its position and its id, and here both position and
        // id are 3.
        list.performItemClick(row(list, 3), 3, 3);
        idle();
        assertEquals(wallets.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        phoneState(true);
        list.performItemClick(row(list, 3), 3, 3);
        idle();
        WalletReceipt receipt = next(wallets, WalletReceipt.class);
        assertTrue(text(receipt, R.id.suceess_label).startsWith("Rs 60.50 added"));
        assertEquals("Rs.60.50", text(receipt, R.id.wallet_balance));
    }

    /**
     * Deletes the only saved card by swiping its row, then checks that a card saved afterwards
     * shows once the emptied screen resumes.
     */
    @Test
    public void swipeDeletesSavedCard() throws Exception {
        HomeActivity home = loginAsNewCustomer("Nila");
        saveCard("10");
        drawer(home, R.string.account_management);
        CardListActivity cards = next(home, CardListActivity.class);
        assertEquals("Account Management", text(cards, R.id.text_title));
        ListView list = cards.findViewById(R.id.listView);
        View row = row(list, 0);
        // The swipe starts 20 px from the left edge, at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x = 20;
        long t = SystemClock.uptimeMillis();
        // Sends eleven events 20 ms apart: DOWN, nine MOVEs and UP, each one width/15 further
        // right. The finger travels 10/15 of the width in 200 ms; on a 480 px list it ends at x =
        // 20 + 320 = 340.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x + i * list.getWidth() / 15f, y, 0);
            list.dispatchTouchEvent(e);
            // obtain() takes events from a pool, so each one is recycled once it has been
            // dispatched.
            e.recycle();
        }
        idle();
        // The swipe first asks for confirmation, and the positive answer deletes the card and
        // reports success.
        assertEquals("Are you sure you want to delete?", dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Card deleted successfully", dialogMessage());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.tvNoRecords).getVisibility());
        // A newly opened card list with the same intent also shows the empty text, so the deletion
        // reached the server and not just the adapter.
        assertEquals(View.VISIBLE, open(CardListActivity.class, cards.getIntent()).findViewById(R.id.tvNoRecords).getVisibility());
        // A card saved meanwhile shows when the emptied list resumes.
        saveCard("10");
        // Nothing else touches the screen after saveCard, so the card can only appear through the
        // pause and resume. row(list, 0) reads the same ListView that was empty before.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(cards);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cards);
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("XXXX XXXX XXXX 1111", ((TextView) row(list, 0).findViewById(R.id.card_num)).getText().toString());
    }

    /**
     * AddMoneyServerCall pays whatever amount MobileApplication holds. Opened with nothing held it
     * alerts; after 75 is held it goes straight to the receipt.
     */
    @Test
    public void serverCallAddsHeldAmount() throws Exception {
        loginAsNewCustomer("Dev");
        open(AddMoneyServerCall.class);
        assertEquals("Please enter a valid amount", dialogMessage());
        MobileApplication.getInstance().holdAddMoneyParameters("75");
        WalletReceipt receipt = next(open(AddMoneyServerCall.class), WalletReceipt.class);
        assertTrue(text(receipt, R.id.suceess_label).startsWith("Rs 75.00 added"));
        assertEquals("Rs.75.00", text(receipt, R.id.wallet_balance));
        // Without the phone-state permission neither the balance nor the add-money request can be built.
        phoneState(false);
        // Reopening the receipt with its own intent makes it ask for the balance again, this time
        // without the permission.
        receipt = open(WalletReceipt.class, receipt.getIntent());
        assertEquals(receipt.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        // The alert is dismissed first, so the check below cannot pass on this old alert.
        answer(AlertDialog.BUTTON_POSITIVE);
        open(AddMoneyServerCall.class);
        assertEquals(receipt.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
    }

    @Test
    public void helpOpensCvvPage() throws Exception {
        // Opens the card screen directly with the title extra that the card list passes. Its help
        // button starts an ACTION_VIEW intent for the CVV help page on the host and port the tests
        // use.
        AddCardActivity card = open(AddCardActivity.class, new Intent().putExtra("confirm_title_name", "Wallet"));
        click(card, R.id.btnHelp);
        Intent view = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The port follows the wallet.port system property and falls back to WalletServer's
        // default, as AppTestBase.startServer does.
        String url = "https://localhost:" + Integer.getInteger("wallet.port", WalletServer.DEFAULT_PORT)
                + "/wallet-ui/pages/cvv_help";
        assertEquals(url, view.getDataString());
        // A keystore holding only the app's bundled certificate backs the TLS context, so the page
        // loads only if the server's certificate is trusted through that one entry. This checks
        // that the URL the app opens is really served.
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null);
        try (InputStream in = new FileInputStream("src/main/assets/TarangSoftware.crt")) {
            ks.setCertificateEntry("app", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection page = (HttpsURLConnection) new URL(url).openConnection();
        page.setSSLSocketFactory(ssl.getSocketFactory());
        assertEquals(200, page.getResponseCode());
        // The \A delimiter makes Scanner return the whole response body as a single token.
        assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("CVV"));
    }

    /** Saves a Visa card by adding amount with it on AddCardActivity, opened as the card list's "+" opens it. */
    private static void saveCard(String amount) {
        // The held amount replaces what the amount screen would supply, so adding the card pays
        // it. next() consumes the receipt intent, so later next() calls see only their own
        // screens.
        MobileApplication.getInstance().holdAddMoneyParameters(amount);
        AddCardActivity card = open(AddCardActivity.class, new Intent().putExtra("confirm_title_name", "Wallet"));
        fillCard(card, VISA);
        ((CheckBox) card.findViewById(R.id.save_card)).setChecked(true);
        click(card, R.id.btnSubmit);
        next(card, WalletReceipt.class);
    }

    /** Home's add-money tile, the amount, then PaymentOptions. */
    private static PaymentOptions options(HomeActivity home, String amount) {
        // Tile 1 is Home's add-money tile.
        tile(home, 1);
        AddMoneyActivity screen = next(home, AddMoneyActivity.class);
        type(screen, R.id.edAmount, amount);
        click(screen, R.id.btnSubmit);
        return next(screen, PaymentOptions.class);
    }

    /** The laid-out row at position of a list. */
    private static View row(ListView list, int position) {
        // getChildAt counts from the first visible row, so the adapter position is shifted by it.
        // A row scrolled out of view gives null and fails the assert.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not shown", row);
        return row;
    }

    /** Types a holder name, Visa, the number, an expiry next December and a CVV. */
    private static void fillCard(AddCardActivity card, String number) {
        type(card, R.id.edCardHolderName, "Asha Tester");
        // pick idles after each selection, so anything reacting to a spinner change runs before
        // the next field is set.
        pick(card, R.id.spnCardType, 1);
        type(card, R.id.edCardNumber, number);
        pick(card, R.id.spnMonth, 12);
        pick(card, R.id.spnYear, 2);
        type(card, R.id.edCVV, "123");
    }
}
