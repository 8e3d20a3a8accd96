/*
 * Drives the wallet app's extra-service screens under Robolectric; each test begins with
 * loginAsNewCustomer, and most end back on the home screen through a receipt's OK button. A test
 * acts on one activity, then asks next for the activity that action started, so every step depends
 * on the previous screen having launched the expected class. Validation is checked by first
 * submitting bad input and confirming each alert in the order the screen raises it, and only then
 * supplying the value it asked for. The private helpers at the end turn Robolectric's looper,
 * dialog and view APIs into the waits, alert checks, list taps, date choices and text searches the
 * tests repeat.
 */
package com.ss.tarang.Mwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ss.tarang.Mwallet.addmoney.AddCardActivity;
import com.ss.tarang.Mwallet.addmoney.BankLoginActivity;
import com.ss.tarang.Mwallet.addmoney.ChooseWalletActivity;
import com.ss.tarang.Mwallet.addmoney.SelectBankActivity;
import com.ss.tarang.Mwallet.dashboardactivities.AddMoneyActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.transaction.BaseFragmentActivity;
import com.ss.tarang.Mwallet.valueaddedservices.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bill payment, mobile recharge, international travel, international fund transfer and SOS. */
public class ValueAddedServicesTest extends AppTestBase {

    @Test
    public void utilityTileShowsNewAndQuickRepeatTabs() throws Exception {
        HomeActivity home = loginAsNewCustomer("Bill");
        tile(home, 4);
        BaseFragmentActivity bills = next(home, BaseFragmentActivity.class);
        ((TabLayout) bills.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Lets the pager switch pages before the text search below.
        idle();
        // shows searches the whole pager subtree, so the message may sit on any page the pager has
        // attached, as long as that view reports isShown.
        assertTrue(shows(bills.findViewById(R.id.pager), "No recent bill payments"));
        click(bills, R.id.mobile_bill);
        assertEquals("Mobile Recharge", text(next(bills, MobileRecharge.class), R.id.text_title));
    }

    @Test
    public void drawerRechargeAfterShortNumberAndMissingOperatorAlerts() throws Exception {
        HomeActivity home = loginAsNewCustomer("Ravi");
        drawer(home, "Utility Bill Payments");
        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        // The packed position names group 5, child 0, both zero-based; getFlatListPosition maps it
        // to the row the list displays at that moment, which shifts with which groups are
        // expanded, so it is computed only after the drawer call.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(5, 0)), 0);
        idle();
        MobileRecharge recharge = next(home, MobileRecharge.class);
        type(recharge, R.id.ed_mobile_number, "98765");
        click(recharge, R.id.btn_proceed);
        // Five digits fail the number check, and the alert must be dismissed before the next entry
        // is typed.
        assertAlert("Please enter valid mobile number.");
        type(recharge, R.id.ed_mobile_number, "9876543210");
        click(recharge, R.id.btn_proceed);
        // A ten-digit number passes, so the operator check is reached next: the screen checks the
        // number before the operator.
        assertAlert("Please select the mobile operator.");
        pick(recharge, R.id.spn_mobile_operator, 2);
        type(recharge, R.id.ed_amount, "199");
        click(recharge, R.id.btn_proceed);
        // The summary screen is looked for only after 2000 ms of simulated main-looper time has
        // run.
        waitMs(2000);
        RechargeSummary summary = next(recharge, RechargeSummary.class);
        // The 199 typed above is expected with the Rs. prefix and no decimals, and operator
        // position 2 is expected to read as Vodafone.
        assertEquals("Rs.199", text(summary, R.id.recharge_amount));
        assertEquals("Service Provider : Vodafone", text(summary, R.id.service_provider));
        assertEquals("Mobile Number : 9876543210", text(summary, R.id.mobile_number));
        click(summary, R.id.okBtn);
        next(summary, HomeActivity.class);
    }

    @Test
    public void internationalTravelAddsMoneyByBankCardAndWallet() throws Exception {
        HomeActivity home = loginAsNewCustomer("Asha");
        drawer(home, R.string.international_travel);
        InternationalTravel travel = next(home, InternationalTravel.class);
        // One dot per pager page, so both counts are expected to be 5.
        assertEquals(5, ((ViewGroup) travel.findViewById(R.id.ll_dots)).getChildCount());
        assertEquals(5, ((android.support.v4.view.ViewPager) travel.findViewById(R.id.container)).getAdapter().getCount());
        assertEquals("Asha Tester", text(travel, R.id.name));
        assertEquals("USD 1000", text(travel, R.id.home_wallet_balance));
        String[] toasts = {"No history available", "Integration of Value Added Service are not Active",
                "There are no offers at present"};
        // getTextOfLatestToast returns only the most recent toast, so each tile's message is
        // checked right after its own tap; tile i maps to toasts[i].
        for (int i = 0; i < 3; i++) {
            tile(travel, i);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        click(travel, R.id.add_international_travel);
        AddMoneyActivity amount = next(travel, AddMoneyActivity.class);
        type(amount, R.id.edAmount, "250");
        click(amount, R.id.btnSubmit);
        PaymentOptionsInternationalTravel options = next(amount, PaymentOptionsInternationalTravel.class);
        // The 250 typed on the amount screen reappears here as $250 and on every receipt as USD
        // 250.
        assertEquals("$250", text(options, R.id.amount_pg));

        // Three days back is a past date, so the date alert comes first; ten days ahead passes it
        // and exposes the passport check, which shows the date is validated before the passport.
        journeyDate(options, -3);
        click(options, R.id.net_banking);
        assertAlert("please enter valid journey date");
        journeyDate(options, 10);
        click(options, R.id.net_banking);
        assertAlert("Please enter your passport number");
        type(options, R.id.edit_passport_number, "K1234567");
        pick(options, R.id.country_to_visit_spinner, 2);
        pick(options, R.id.currency_convert_to_spinner, 2);

        // With every field valid, this same filled-in options screen is the start of the bank,
        // card and wallet paths below.
        click(options, R.id.net_banking);
        SelectBankActivity banks = next(options, SelectBankActivity.class);
        item(banks, R.id.bank_listView, 0);
        BankLoginActivity bank = next(banks, BankLoginActivity.class);
        type(bank, R.id.ed_mobile_number, "asha");
        type(bank, R.id.edPassword, "secret");
        click(bank, R.id.btnSubmit);
        assertReceipt(bank);

        click(options, R.id.add_card);
        AddCardActivity card = next(options, AddCardActivity.class);
        type(card, R.id.edCardHolderName, "Asha Tester");
        pick(card, R.id.spnCardType, 1);
        // A test card number that passes the Luhn check.
        type(card, R.id.edCardNumber, "4111111111111111");
        pick(card, R.id.spnMonth, 12);
        pick(card, R.id.spnYear, 2);
        type(card, R.id.edCVV, "123");
        click(card, R.id.btnSubmit);
        assertReceipt(card);

        click(options, R.id.wallet);
        ChooseWalletActivity wallets = next(options, ChooseWalletActivity.class);
        // The wallet path has no login step: tapping a wallet row is expected to lead straight to
        // the receipt.
        item(wallets, R.id.wallet_listView, 3);
        WalletReceiptInternationalTravel receipt = assertReceipt(wallets);
        click(receipt, R.id.okBtn);
        next(receipt, HomeActivity.class);
    }

    @Test
    public void fundTransferReceiptAfterEmptyAmountAlert() throws Exception {
        HomeActivity home = loginAsNewCustomer("Mira");
        drawer(home, R.string.international_fund_transfer);
        InternationalFundTransfer transfer = next(home, InternationalFundTransfer.class);
        pick(transfer, R.id.sending_from_spinner, 1);
        click(transfer, R.id.btnSubmit);
        assertAlert("Please enter valid amount");
        type(transfer, R.id.sending_amount, "-5");
        click(transfer, R.id.btnSubmit);
        // Both an empty amount and -5 give the same alert, so empty and negative amounts are
        // rejected alike.
        assertAlert("Please enter valid amount");
        type(transfer, R.id.sending_amount, "500");
        pick(transfer, R.id.receiving_in_spinner, 2);
        // The receiving field is expected to equal the sending amount, and to follow it when that
        // changes from 500 to 750.
        assertEquals("500", text(transfer, R.id.receiving_amount));
        type(transfer, R.id.sending_amount, "750");
        assertEquals("750", text(transfer, R.id.receiving_amount));
        click(transfer, R.id.btnSubmit);
        RecipientsFundsTransfer recipients = next(transfer, RecipientsFundsTransfer.class);
        item(recipients, R.id.recipient_listview, 1);
        waitMs(2000);
        InternationalFundTransferReceipt receipt = next(recipients, InternationalFundTransferReceipt.class);
        // Recipient position 1 is the second row of the list.
        assertEquals("Peter Lund", text(receipt, R.id.recipient_name));
        assertEquals("INR 750", text(receipt, R.id.amount_estimated));
        assertEquals("USD 750", text(receipt, R.id.convert_to_amount));
        Calendar arrival = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so two days after the 30th of a 31-day
        // month gives the 1st of the next; the month name comes from the default locale.
        arrival.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals("Expected Arrival Date: " + new SimpleDateFormat("dd MMMM yyyy").format(arrival.getTime()),
                text(receipt, R.id.expected_arrival_date));
        click(receipt, R.id.okBtn);
        next(receipt, HomeActivity.class);
    }

    @Test
    public void sosPaymentReceiptAfterZeroAmountAlert() throws Exception {
        HomeActivity home = loginAsNewCustomer("Kiran");
        drawer(home, R.string.i_d_nine);
        SOSThumbActivity thumb = next(home, SOSThumbActivity.class);
        click(thumb, R.id.thumb_image);
        SOSSendPaymentActivity sos = next(thumb, SOSSendPaymentActivity.class);
        type(sos, R.id.edit_normal_amount, "0");
        click(sos, R.id.btnSubmit);
        // An amount of 0 is expected to raise the same message as an empty amount.
        assertAlert(sos.getString(R.string.ERROR_EMPTY_AMOUNT));
        type(sos, R.id.edit_normal_amount, "100");
        type(sos, R.id.edit_bill_amount, "50.5");
        type(sos, R.id.edMessage, "Need help");
        click(sos, R.id.btnSubmit);
        waitMs(2000);
        SOSReceipt receipt = next(sos, SOSReceipt.class);
        // The receipt total is the normal amount plus the bill amount: 100 + 50.5 = 150.5, shown
        // without padding to two decimals.
        assertEquals("Rs.150.5", text(receipt, R.id.wallet_balance_text));
        // The expected name is the login first name followed by Tester, the same pattern the
        // travel test checks.
        assertEquals("From a/c :Kiran Tester", text(receipt, R.id.from_account));
        click(receipt, R.id.okBtn);
        next(receipt, HomeActivity.class);
    }

    private static void waitMs(long ms) {
        // idleFor advances the main looper's simulated clock by ms and runs each task due within
        // it; no wall-clock time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertAlert(String message) {
        // Compares the latest dialog's message, then answers with the positive button so the alert
        // is gone before the test types the corrected value.
        assertEquals(message, dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Shared by the bank, card and wallet paths: each must reach the same receipt class after 2000
     * ms and show the 250 entered earlier. The receipt is returned so the wallet path can tap its
     * OK button.
     */
    private static WalletReceiptInternationalTravel assertReceipt(Activity payment) {
        waitMs(2000);
        WalletReceiptInternationalTravel receipt = next(payment, WalletReceiptInternationalTravel.class);
        assertEquals("USD 250", text(receipt, R.id.wallet_balance));
        return receipt;
    }

    private static void item(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        // The row view passed is null and the id equals the position, so the listener must find
        // its row by position; performItemClick only returns false if no listener is set.
        list.performItemClick(null, position, position);
        idle();
    }

    private static void journeyDate(Activity options, int daysFromToday) {
        click(options, R.id.depart_on);
        // The cast fails unless tapping depart_on has just shown a DatePickerDialog, since
        // getLatestDialog returns whichever dialog was shown last.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar months are zero-based, as updateDate expects, so the fields pass straight
        // through; add has already carried any overflow into month and year, e.g. -3 from the 2nd
        // lands in the previous month.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // idle afterwards lets the screen handle the chosen date before the next tap.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static boolean shows(View view, String text) {
        // Matches the full text exactly; a match that is hidden, or has a hidden ancestor, returns
        // false without stopping the search, because the caller's loop goes on to later siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first shown match ends the search with true.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Reached for a non-matching leaf, an empty group, or a group with no shown match.
        return false;
    }
}
