/*
 * Tests money movement in the wallet app under Robolectric against WalletServer: wallet-to-wallet
 * and wallet-to-bank sends, merchant payment by QR scan, the transaction history tabs, the history
 * adapter on its own, the transaction menu and the bank receipt layout. Each flow chains private
 * helpers in screen order: tile opens a home tile, toWallet or toBank fill the send form, and
 * confirm types the OTP and returns the receipt. Balances are seeded with Transfers.credit on the
 * number read by myNumber, so the expected balances are simple sums. Tests also change shared
 * state: the "URL" preferences, the phone-state permission and the camera permission.
 */
package com.ss.tarang.Mwallet;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ss.tarang.Mwallet.adapter.TxnHistoryAdapter;
import com.ss.tarang.Mwallet.dashboardactivities.AddMoneyActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MerchantPay;
import com.ss.tarang.Mwallet.pojo.HistoryPojo;
import com.ss.tarang.Mwallet.transaction.BaseFragmentActivity;
import com.ss.tarang.Mwallet.transaction.ConfirmMoneyTransferActivity;
import com.ss.tarang.Mwallet.transaction.SendMoneyActivity;
import com.ss.tarang.Mwallet.transaction.TransactionActivity;
import com.ss.tarang.Mwallet.transaction.TransactionReceipt;
import com.ss.tarang.Mwallet.transaction.TxnType;
import com.ss.tarang.Mwallet.transaction.WalletToBankActivity;
import com.ss.tarang.Mwallet.transaction.WalletToBankReceipt;
import com.ss.tarang.Mwallet.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.walletserver.Transfers;
import stubs.walletserver.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransferTest extends AppTestBase {

    /**
     * Reads the number of whoever is logged in from SessionManager, so it only has meaning after a
     * login and changes when a test logs in as someone else.
     */
    private static String myNumber() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get("mobile_number");
    }

    /**
     * Customers added here have mPIN 1234 and the last name "Rao", which is why screens show names
     * such as "Bina Rao".
     */
    private static String newCustomer(String firstName) throws Exception {
        String number = newNumber();
        WalletServer.addCustomer("91", number, number + "@example.com", "1234", firstName, "Rao");
        return number;
    }

    /**
     * Taps the home tile at this position and returns the screen it must start.
     */
    private static <T extends Activity> T tile(HomeActivity home, int position, Class<T> screen) {
        tile(home, position);
        return next(home, screen);
    }

    private static ConfirmMoneyTransferActivity toWallet(SendMoneyActivity send, String to, String amount) {
        type(send, R.id.ed_mobile_number, to);
        // Lets the lookup of the recipient's name finish before the amount is typed;
        // sendMoneyAlerts shows that a failed lookup stops the transfer.
        idle();
        type(send, R.id.edit_amount_send_money, amount);
        type(send, R.id.edit_message_send_money, "Lunch");
        click(send, R.id.btnSubmit);
        return next(send, ConfirmMoneyTransferActivity.class);
    }

    private static TransactionReceipt confirm(ConfirmMoneyTransferActivity confirm) {
        // The OTP goes to the sender, so it is read for myNumber and not for the recipient.
        type(confirm, R.id.edOTP, otpSentTo(myNumber()));
        click(confirm, R.id.btnSubmit);
        return next(confirm, TransactionReceipt.class);
    }

    private static void toBank(SendMoneyActivity send, String account, String amount) {
        click(send, R.id.to_bank_radio_btn);
        type(send, R.id.edit_account_holder_name, "Dev Kumar");
        type(send, R.id.edit_account_number, account);
        type(send, R.id.edit_ifsc_code, "SBIN0001234");
        type(send, R.id.edit_amount_to_bank, amount);
        type(send, R.id.edit_msg_to_bank, "Rent");
        // No next call here, because callers check either an alert or the WalletToBankActivity
        // that follows.
        click(send, R.id.btnSubmit);
    }

    /** The rows one history tab lists: type and status, then amount. */
    private static List<String> tab(BaseFragmentActivity host, int position) {
        // The history fragment is found by its "fragment" tag, and its tab layout and pager are
        // read from that fragment's view.
        View history = host.getSupportFragmentManager().findFragmentByTag("fragment").getView();
        ((TabLayout) history.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
        ViewPager pager = history.findViewById(R.id.pager);
        // instantiateItem gives back the pager's fragment at this position, and that fragment's
        // view is the list.
        ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so rows off screen are
            // read too; a list with no adapter yields an empty result.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.txn_type_status)).getText() + " "
                    + ((TextView) row.findViewById(R.id.amount)).getText());
        }
        return rows;
    }

    @Test
    public void sendsMoneyToAnotherWallet() throws Exception {
        String to = newCustomer("Bina");
        HomeActivity home = loginAsNewCustomer("Asha");
        // 500 is credited and 120 sent, so 380 is left and the recipient's balance goes from 0 to
        // 120.
        Transfers.credit(myNumber(), "500");
        ConfirmMoneyTransferActivity confirm = toWallet(tile(home, 0, SendMoneyActivity.class), to, "120");
        assertEquals("Bina Rao", text(confirm, R.id.tv_to_merchant_name));
        assertEquals("Rs. 120.00", text(confirm, R.id.tvActAmtTaxFee));
        TransactionReceipt receipt = confirm(confirm);
        assertEquals("Bina Rao", text(receipt, R.id.personName));
        assertEquals("Mobile No : " + to, text(receipt, R.id.mobile));
        assertEquals("Rs. 120.00", text(receipt, R.id.total_amount));
        assertEquals("Available Balance :Rs.380.00", text(receipt, R.id.receipt_wallet_balance));
        assertEquals("Rs.120.00", text(login(to, "1234"), R.id.home_wallet_balance));
    }

    @Test
    public void sendMoneyAlerts() throws Exception {
        String to = newCustomer("Chitra"), other = newCustomer("Kiran");
        HomeActivity home = loginAsNewCustomer("Dinesh");
        Transfers.credit(myNumber(), "100");
        SendMoneyActivity send = tile(home, 0, SendMoneyActivity.class);
        type(send, R.id.ed_mobile_number, newNumber());
        idle();
        // A number nobody registered is refused as soon as its lookup finishes.
        assertEquals("No customer is registered with this number", dialogMessage());

        type(send, R.id.ed_mobile_number, to);
        idle();
        // 150 is more than the 100 credited, so the server reports insufficient balance.
        type(send, R.id.edit_amount_send_money, "150");
        type(send, R.id.edit_message_send_money, "Lunch");
        click(send, R.id.btnSubmit);
        assertEquals("Insufficient balance in your wallet", dialogMessage());
        type(send, R.id.edit_amount_send_money, ".");
        click(send, R.id.btnSubmit);
        assertEquals(send.getString(R.string.ERROR_INVALID_AMOUNT_FLOAT), dialogMessage());

        // A 7-digit account number is refused, while the 12-digit one below passes and it is the
        // amount "-" that is rejected.
        toBank(send, "1234567", "50");
        assertEquals("Please enter the valid account number", dialogMessage());
        toBank(send, "123456789012", "-");
        assertEquals(send.getString(R.string.ERROR_INVALID_AMOUNT_FLOAT), dialogMessage());

        click(send, R.id.to_wallet_radio_btn);
        // The lookup of another number fails while the server is unreachable: no name is kept for it.
        SharedPreferences url = RuntimeEnvironment.getApplication().getSharedPreferences("URL", Context.MODE_PRIVATE);
        String base = url.getString("base_url", null);
        // Port 1 has no listener, so the lookup of the other number fails; the real base_url is
        // restored before submitting.
        url.edit().putString("base_url", "https://localhost:1/wallet-ui/rest/").commit();
        type(send, R.id.ed_mobile_number, other);
        idle();
        url.edit().putString("base_url", base).commit();
        type(send, R.id.edit_amount_send_money, "50");
        click(send, R.id.btnSubmit);
        assertEquals(send.getString(R.string.COMMON_ERROR_INVALID_MOBILE_NUM), dialogMessage());
        // The refused submit must start no activity.
        assertNull(shadowOf(send).getNextStartedActivity());
        ConfirmMoneyTransferActivity confirm = toWallet(send, to, "50");
        String otp = otpSentTo(myNumber());
        // Changes the last digit of the code so it always differs: 9 becomes 0 and any other digit
        // becomes 9, so "123459" is sent as "123450".
        type(confirm, R.id.edOTP, otp.substring(0, 5) + (otp.charAt(5) == '9' ? '0' : '9'));
        click(confirm, R.id.btnSubmit);
        assertEquals("Invalid OTP", dialogMessage());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // With the phone-state permission taken back the request cannot be made.
        phoneState(false);
        // The same OTP screen submitted without the permission gives the server alert instead of
        // "Invalid OTP".
        click(confirm, R.id.btnSubmit);
        assertEquals(confirm.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
    }

    @Test
    public void sendsMoneyToBank() throws Exception {
        HomeActivity home = loginAsNewCustomer("Esha");
        Transfers.credit(myNumber(), "300");
        SendMoneyActivity send = tile(home, 0, SendMoneyActivity.class);
        // 300 credited less 250 sent to the bank leaves 50 on the receipt.
        toBank(send, "123456789012", "250");
        WalletToBankActivity bank = next(send, WalletToBankActivity.class);
        assertEquals("123456789012", text(bank, R.id.account_holder_number));
        assertEquals("250.00", text(bank, R.id.amount_fee_tax));
        phoneState(false);
        click(bank, R.id.btn_confirm);
        assertEquals(bank.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        phoneState(true);
        click(bank, R.id.btn_confirm);
        TransactionReceipt receipt = next(bank, TransactionReceipt.class);
        assertEquals("Dev Kumar", text(receipt, R.id.personName));
        assertEquals("Account Number : 123456789012", text(receipt, R.id.account_number));
        assertEquals("Available Balance :Rs.50.00", text(receipt, R.id.receipt_wallet_balance));
    }

    @Test
    public void paysMerchantByScanningItsQrCode() throws Exception {
        HomeActivity home = loginAsNewCustomer("Farah");
        Transfers.credit(myNumber(), "200");
        MerchantPay pay = tile(home, 2, MerchantPay.class);
        click(pay, R.id.btn_scan_with_qr_code);
        // The first tap on scan asks for the camera permission only.
        ShadowActivity.PermissionsRequest asked = shadowOf(pay).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // A prompt that is cancelled or interrupted answers with no results.
        pay.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        // A result for request code 1 about the phone-state permission is also delivered, with no
        // results.
        pay.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pay.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // From here, Robolectric throws when a started intent resolves to no activity, instead of
        // just recording it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        type(pay, R.id.ed_mobile_number, newNumber());
        idle();
        assertEquals("No merchant is registered with this number", dialogMessage());
        type(pay, R.id.edAmt, "75");
        type(pay, R.id.edMessage, "Groceries");
        click(pay, R.id.btnSubmit);
        // The unknown merchant number is still in the field, so submit is refused with the
        // invalid-number alert.
        assertEquals(pay.getString(R.string.COMMON_ERROR_INVALID_MOBILE_NUM), dialogMessage());

        // "12345" is rejected as a QR code, while "5550100100" fills the mobile field and is
        // expected to be the merchant "Corner Store".
        scan(pay, "12345");
        assertEquals("Error scanning QR code,please scan the correct QR code", dialogMessage());
        scan(pay, "5550100100");
        assertEquals("5550100100", text(pay, R.id.ed_mobile_number));
        click(pay, R.id.btnSubmit);
        ConfirmMoneyTransferActivity confirm = next(pay, ConfirmMoneyTransferActivity.class);
        assertEquals("Merchant Pay", text(confirm, R.id.text_title));
        assertEquals("Corner Store", text(confirm, R.id.tv_to_merchant_name));
        TransactionReceipt receipt = confirm(confirm);
        assertEquals("Corner Store", text(receipt, R.id.personName));
        // 200 credited less 75 paid leaves 125.
        assertEquals("Available Balance :Rs.125.00", text(receipt, R.id.receipt_wallet_balance));
    }

    /** Taps "Scan QR code" and returns the scan as the scanner app does. */
    private static void scan(MerchantPay pay, String contents) {
        click(pay, R.id.btn_scan_with_qr_code);
        // The scan is expected as an activity started for a result with IntentIntegrator's request
        // code and the "Scan QR code" prompt.
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        assertEquals("Scan QR code", started.intent.getStringExtra("PROMPT_MESSAGE"));
        // The result carries the SCAN_RESULT and SCAN_RESULT_FORMAT extras a scanner returns, with
        // RESULT_OK.
        shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
    }

    @Test
    public void historyTabsShowMoneyInAndOut() throws Exception {
        String to = newCustomer("Gita");
        HomeActivity home = loginAsNewCustomer("Hari");
        Transfers.credit(myNumber(), "400");
        confirm(toWallet(tile(home, 0, SendMoneyActivity.class), to, "90"));

        BaseFragmentActivity history = tile(home, 3, BaseFragmentActivity.class);
        // Tab 0 lists every transaction with the newest first, tab 1 only credits, and tab 2 only
        // debits.
        assertEquals(Arrays.asList("TXN Type : Send Money DR Rs. 90.00", "TXN Type : Add Money CR Rs. 400.00"),
                tab(history, 0));
        assertEquals(Arrays.asList("TXN Type : Add Money CR Rs. 400.00"), tab(history, 1));
        assertEquals(Arrays.asList("TXN Type : Send Money DR Rs. 90.00"), tab(history, 2));
        // The history's view is made again, as on coming back to it: each row still shows once.
        Fragment shown = history.getSupportFragmentManager().findFragmentByTag("fragment");
        history.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        history.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        idle();
        // After detach and attach, the credits tab must still hold the single row, not a second
        // copy of it.
        assertEquals(Arrays.asList("TXN Type : Add Money CR Rs. 400.00"), tab(history, 1));

        history = tile(login(to, "1234"), 3, BaseFragmentActivity.class);
        // The recipient sees the 90 as a credit and has no debits.
        assertEquals(Arrays.asList("TXN Type : Send Money CR Rs. 90.00"), tab(history, 1));
        assertEquals(Arrays.asList(), tab(history, 2));
        // Turning the phone makes the screen again over the one history it keeps.
        ActivityController<BaseFragmentActivity> turned =
                Robolectric.buildActivity(BaseFragmentActivity.class, history.getIntent()).setup();
        idle();
        turned.recreate();
        idle();
        // After recreate, exactly one fragment must be present, with no second history added over
        // the kept one.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void historyRowReusedForARecordWithoutDeductionsShowsNone() {
        HistoryPojo charged = new HistoryPojo();
        charged.setSelfcurrency("INR");
        charged.setStatus("DR");
        charged.setDeductions("2.00");
        HistoryPojo free = new HistoryPojo();
        free.setSelfcurrency("INR");
        free.setStatus("CR");
        TxnHistoryAdapter adapter = new TxnHistoryAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(charged, free), TxnType.ALL_TRANSACTIONS);
        // The first record has deductions of "2.00", so its row shows "Rs. 2.00".
        View row = adapter.getView(0, null, null);
        assertEquals("Rs. 2.00", ((TextView) row.findViewById(R.id.deductions)).getText().toString());
        // The same row view is passed back for a record with no deductions, and the test expects
        // its deductions text to be emptied.
        adapter.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.deductions)).getText().toString());
    }

    @Test
    public void transactionMenuOpensItsScreens() {
        TransactionActivity menu = open(TransactionActivity.class);
        assertEquals("Transactions", text(menu, R.id.text_title));
        int[] buttons = {R.id.send_money, R.id.btn_scan_with_qr_code, R.id.add_money};
        Class<?>[] screens = {SendMoneyActivity.class, MerchantPay.class, AddMoneyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(menu, buttons[i]);
            // getNextStartedActivity takes each started intent off the queue, so each pass checks
            // the screen its own button opened.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void walletToBankReceiptShowsItsLayout() {
        WalletToBankReceipt receipt = open(WalletToBankReceipt.class);
        ArrayList<View> found = new ArrayList<>();
        receipt.getWindow().getDecorView().findViewsWithText(found, "Wallet To Bank Receipt", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the title text, and it must be shown on screen.
        assertTrue(found.size() == 1 && found.get(0).isShown());
    }
}
