/*
 * Exercises the dashboard and account screens through the real app, with each test logging in a
 * fresh customer. The tests walk Home's banner, toolbar, tiles and drawer, edit the profile, send
 * feedback, read the FAQ and contact text, and request account closure. Results are checked on
 * screen, against the session saved at login, and in Dashboard's FEEDBACK list and CLOSURES map,
 * which record what the app sent. assertStarted and next() consume each started intent, so every
 * tap is matched with exactly the screen it started. The profile and closure flows return to Home
 * or log in again to see the saved state.
 */
package com.ss.tarang.Mwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.tarang.Mwallet.addmoney.CardListActivity;
import com.ss.tarang.Mwallet.dashboardactivities.AddMoneyActivity;
import com.ss.tarang.Mwallet.dashboardactivities.ContactUsActivity;
import com.ss.tarang.Mwallet.dashboardactivities.FaqActivity;
import com.ss.tarang.Mwallet.dashboardactivities.FeedBackQueryActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MerchantPay;
import com.ss.tarang.Mwallet.dashboardactivities.PlaceholderFragment;
import com.ss.tarang.Mwallet.login.LoginScreen;
import com.ss.tarang.Mwallet.login.ProfileRegistration;
import com.ss.tarang.Mwallet.settings.AccountClosureActivity;
import com.ss.tarang.Mwallet.settings.SettingsActivity;
import com.ss.tarang.Mwallet.transaction.BaseFragmentActivity;
import com.ss.tarang.Mwallet.transaction.SendMoneyActivity;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.valueaddedservices.InternationalFundTransfer;
import com.ss.tarang.Mwallet.valueaddedservices.InternationalTravel;
import com.ss.tarang.Mwallet.valueaddedservices.MobileRecharge;
import com.ss.tarang.Mwallet.valueaddedservices.SOSThumbActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.walletserver.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard and the account screens: home, profile, feedback, FAQ, contact and account closure. */
public class DashboardTest extends AppTestBase {

    /**
     * A fresh customer shows a zero balance and the full name in two places, with the session's
     * email under it.
     */
    @Test
    public void homeShowsTheAccountAndOpensEveryTileAndDrawerEntry() throws Exception {
        HomeActivity home = loginAsNewCustomer("Asha");
        assertEquals("Asha Tester", text(home, R.id.name));
        assertEquals("Asha Tester", text(home, R.id.name_text));
        assertEquals(session("email"), text(home, R.id.mail_id_text));
        assertEquals("Rs.0.00", text(home, R.id.home_wallet_balance));

        ViewPager banner = home.findViewById(R.id.container);
        LinearLayout dots = home.findViewById(R.id.ll_dots);
        // The banner has five pages, a dot for each page, and a PlaceholderFragment as its first
        // fragment.
        assertEquals(5, banner.getAdapter().getCount());
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof PlaceholderFragment);
        // Moving the main looper's clock on by five seconds runs the banner's timed switch, taking
        // it from page 0 to page 1 and moving the on dot with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getCurrentItem());
        assertEquals(5, dots.getChildCount());
        // Each view gets its own Drawable object, so backgrounds are compared by ConstantState,
        // which drawables from the same resource share.
        Object on = home.getDrawable(R.drawable.bannernavigationon).getConstantState();
        assertEquals(on, dots.getChildAt(1).getBackground().getConstantState());
        assertNotEquals(on, dots.getChildAt(0).getBackground().getConstantState());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Clicking every ImageButton in the toolbar presses its navigation button, which starts
        // the drawer opening.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        // The drawer slides in over time. Twenty 50 ms steps, each followed by computeScroll, let
        // the slide finish before isDrawerOpen is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

        GridView grid = home.findViewById(R.id.gridView1);
        // Each tile is paired with the screen it should start and its confirm_title_name extra.
        // The sixth tile starts nothing and instead shows the toast checked below.
        Class<?>[] tiles = {SendMoneyActivity.class, AddMoneyActivity.class, MerchantPay.class,
                BaseFragmentActivity.class, BaseFragmentActivity.class, null};
        String[] tileExtras = {null, "Wallet", null, "Txn_history", "Bill_payment", null};
        for (int i = 0; i < tiles.length; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
            assertStarted(home, tiles[i], tileExtras[i]);
        }
        assertEquals("Integration of Value Added Service are not Active", ShadowToast.getTextOfLatestToast());

        // Each row holds a drawer title, the screen it should start and the expected title extra;
        // Account Management opens the card list with only_details.
        Object[][] entries = {{R.string.account_management, CardListActivity.class, "only_details"},
                {R.string.add_money, AddMoneyActivity.class, "Wallet"}, {R.string.send_money, SendMoneyActivity.class, null},
                {R.string.merchant_pay, MerchantPay.class, null},
                {R.string.transaction_history, BaseFragmentActivity.class, "Txn_history"},
                {R.string.international_travel, InternationalTravel.class, null},
                {R.string.international_fund_transfer, InternationalFundTransfer.class, null},
                {R.string.i_d_nine, SOSThumbActivity.class, null}, {R.string.contact_us_title, ContactUsActivity.class, null},
                {R.string.faq, FaqActivity.class, null}, {R.string.settings, SettingsActivity.class, null}};
        for (Object[] entry : entries) {
            drawer(home, (Integer) entry[0]);
            assertStarted(home, (Class<?>) entry[1], (String) entry[2]);
        }
        // A second tap on an entry starts its screen again, just like the first FAQ tap in the
        // loop.
        drawer(home, R.string.faq);
        assertStarted(home, FaqActivity.class, null);
        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        // Utility Bill Payments is a group with children, so tapping it expands group 5 and starts
        // nothing; its child 0 then starts MobileRecharge.
        drawer(home, "Utility Bill Payments");
        assertTrue(drawer.isGroupExpanded(5));
        assertStarted(home, null, null);
        // A child tap needs the flat list position of the packed group-and-child position.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(5, 0)), 0);
        assertStarted(home, MobileRecharge.class, null);

        click(home, R.id.btn_edit_icon);
        // peek leaves the intent in place, so next() below can still open ProfileRegistration.
        assertTrue(shadowOf(home).peekNextStartedActivity().getBooleanExtra("not_from_login", false));
        next(home, ProfileRegistration.class);

        drawer(home, R.string.sign_out);
        // Sign out asks first, and the positive answer returns to LoginScreen.
        assertEquals("Are you sure you want to logout?", dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        next(home, LoginScreen.class);
    }

    @Test
    public void profileIsShownEditedAndSavedFromHomeAndSettings() throws Exception {
        HomeActivity home = loginAsNewCustomer("Ravi");
        click(home, R.id.btn_edit_icon);
        ProfileRegistration profile = next(home, ProfileRegistration.class);
        assertEquals("Ravi", text(profile, R.id.first_name_TV));
        assertEquals("Tester", text(profile, R.id.last_name_tv));

        // The profile's own edit icon switches it to edit fields filled with the saved values.
        click(profile, R.id.btn_edit_icon);
        assertEquals("Ravi", text(profile, R.id.edFirstName));
        pick(profile, R.id.title_spinner, 1);
        type(profile, R.id.edFirstName, "Kiran");
        click(profile, R.id.edDOB);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March, and the profile later shows
        // 05/03/1990 with the day first.
        date.updateDate(1990, 2, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        type(profile, R.id.edit_address_one, "12 MG Road");
        type(profile, R.id.edit_city, "Bengaluru");
        pick(profile, R.id.select_country_spinner, 1);
        pick(profile, R.id.state_spinner, 1);
        type(profile, R.id.edit_postal_code, "560001");
        click(profile, R.id.btn_update);
        // Once the update alert is dismissed the profile starts Home, which shows the new first
        // name.
        assertEquals("Profile updated successfully", dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        home = next(profile, HomeActivity.class);
        assertEquals("Kiran Tester", text(home, R.id.name));

        SettingsActivity settings = settings(home);
        click(settings, R.id.profile_layout);
        profile = next(settings, ProfileRegistration.class);
        // All fields are joined with spaces so one assertion compares them. Title position 1 shows
        // as Mr, and country and state position 1 show as India and Karnataka.
        assertEquals("Mr Kiran Tester 05/03/1990 12 MG Road Bengaluru Karnataka India 560001",
                text(profile, R.id.title_tv) + " " + text(profile, R.id.first_name_TV) + " "
                        + text(profile, R.id.last_name_tv) + " " + text(profile, R.id.dob_tv) + " "
                        + text(profile, R.id.address_one_tv) + " " + text(profile, R.id.city_tv) + " "
                        + text(profile, R.id.state_tv) + " " + text(profile, R.id.country_name_tv) + " "
                        + text(profile, R.id.postal_code_tv));
    }

    @Test
    public void feedbackIsSentFromSettings() throws Exception {
        SettingsActivity settings = settings(loginAsNewCustomer("Meena"));
        click(settings, R.id.feedback_query_layout);
        FeedBackQueryActivity feedback = next(settings, FeedBackQueryActivity.class);
        pick(feedback, R.id.spnFeedBackQuery, 2);
        type(feedback, R.id.edSubject, "Great app");
        type(feedback, R.id.edMessage, "Sending money is quick.");
        // Without the phone-state permission the request can't be built.
        phoneState(false);
        // The send fails with the server-error alert, and the same filled form is sent again once
        // the permission is back.
        click(feedback, R.id.btnSend);
        assertEquals(feedback.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        phoneState(true);
        click(feedback, R.id.btnSend);
        assertEquals("Thank you for your feedback", dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        next(feedback, HomeActivity.class);
        // The newest FEEDBACK entry belongs to this test. Spinner position 2 was stored as
        // queryType 2, together with the session's email, subject and message.
        JSONObject stored = Dashboard.FEEDBACK.get(Dashboard.FEEDBACK.size() - 1);
        assertEquals(session("email") + " 2 Great app Sending money is quick.", stored.getString("userEmail") + " "
                + stored.getInt("queryType") + " " + stored.getString("subject") + " " + stored.getString("message"));
    }

    @Test
    public void faqListsTheQuestionsAndAnswers() throws Exception {
        HomeActivity home = loginAsNewCustomer("Farah");
        drawer(home, R.string.faq);
        FaqActivity faq = next(home, FaqActivity.class);
        RecyclerView list = faq.findViewById(R.id.recycler_view);
        // RecyclerView creates rows only when it is laid out, so it is measured and laid out at
        // 480 by 2000 pixels. Three rows then exist, and row 1 holds the second question.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("How do I send money?", ((TextView) row.findViewById(R.id.faq_question)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.faq_answer)).getText().toString().startsWith("Tap Send Money"));
    }

    @Test
    public void contactUsShowsItsText() throws Exception {
        HomeActivity home = loginAsNewCustomer("Omar");
        drawer(home, R.string.contact_us_title);
        ContactUsActivity contact = next(home, ContactUsActivity.class);
        assertEquals("Contact Us", text(contact, R.id.text_title));
        // The contact text begins with the customer-care title and the email on separate lines.
        assertTrue(text(contact, R.id.contact_txt).startsWith("m-Wallet Customer Care\nEmail: support@example.com"));
    }

    @Test
    public void accountClosureIsRequestedThenShownPendingWithItsMessages() throws Exception {
        SettingsActivity settings = settings(loginAsNewCustomer("Nila"));
        // Number and email are read now, so the customer can log in again and the stored closure
        // can be looked up by email later.
        String number = session("mobile_number"), email = session("email");
        click(settings, R.id.account_closure_layout);
        AccountClosureActivity closure = next(settings, AccountClosureActivity.class);
        // A new customer shows zero balance, zero deductions and a zero transaction amount.
        assertEquals("0.00 0.00 0.00", text(closure, R.id.wallet_balance_tv) + " "
                + text(closure, R.id.total_deductions_tv) + " " + text(closure, R.id.txn_amount_tv));
        type(closure, R.id.edit_account_holder_name, "Nila Tester");
        type(closure, R.id.edit_account_number, "123456789012");
        type(closure, R.id.edit_ifsc_code, "SBIN0001234");
        type(closure, R.id.edit_msg_to_bank, "Moving abroad");
        // Submitting the closure with a reason ends in an alert and then LoginScreen.
        click(closure, R.id.btnSubmit);
        assertEquals("Your account closure request has been submitted", dialogMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        next(closure, LoginScreen.class);

        // Logging in again with the same number and the mPIN 1234 that loginAsNewCustomer set
        // shows the pending request instead of the form. The request shows its bank details and
        // one message prefixed "Message :".
        settings = settings(login(number, "1234"));
        click(settings, R.id.account_closure_layout);
        closure = next(settings, AccountClosureActivity.class);
        assertEquals(View.VISIBLE, closure.findViewById(R.id.second_request_layout).getVisibility());
        assertEquals("Nila Tester 123456789012 SBIN0001234", text(closure, R.id.account_holder_tv) + " "
                + text(closure, R.id.account_number_tv) + " " + text(closure, R.id.ifsc_tv));
        LinearLayout messages = closure.findViewById(R.id.data_populate_layout);
        assertEquals(1, messages.getChildCount());
        assertEquals("Message :Moving abroad", ((TextView) messages.getChildAt(0).findViewById(R.id.message)).getText().toString());

        // Add message opens a custom dialog that is confirmed through positiveButton; it shows a
        // toast and again leads to LoginScreen.
        click(closure, R.id.add_msg_btn);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.edit_msg)).setText("Please transfer soon");
        add.findViewById(R.id.positiveButton).performClick();
        idle();
        assertEquals("Your message has been added", ShadowToast.getTextOfLatestToast());
        next(closure, LoginScreen.class);
        // CLOSURES is keyed by email, and entry 1 of messageList is the added message, coming
        // after the original reason.
        assertEquals("Please transfer soon", Dashboard.CLOSURES.get(email).getJSONArray("messageList")
                .getJSONObject(1).getString("message"));
    }

    /**
     * Each form alerts on its one blank required field: the first name, the subject and the
     * closure reason.
     */
    @Test
    public void formsAlertOnBlankFirstNameSubjectAndReason() throws Exception {
        HomeActivity home = loginAsNewCustomer("Uma");
        click(home, R.id.btn_edit_icon);
        ProfileRegistration profile = next(home, ProfileRegistration.class);
        click(profile, R.id.btn_edit_icon);
        pick(profile, R.id.title_spinner, 1);
        type(profile, R.id.edFirstName, "");
        click(profile, R.id.btn_update);
        assertEquals("Please enter your first name.", dialogMessage());

        // The feedback and closure screens are opened directly, still under the logged-in session.
        FeedBackQueryActivity feedback = open(FeedBackQueryActivity.class);
        pick(feedback, R.id.spnFeedBackQuery, 1);
        type(feedback, R.id.edMessage, "Where is my money?");
        click(feedback, R.id.btnSend);
        assertEquals("Please enter the subject.", dialogMessage());

        AccountClosureActivity closure = open(AccountClosureActivity.class);
        type(closure, R.id.edit_account_holder_name, "Uma Tester");
        type(closure, R.id.edit_account_number, "123456789012");
        type(closure, R.id.edit_ifsc_code, "SBIN0001234");
        click(closure, R.id.btnSubmit);
        assertEquals("Please enter the account closure reason", dialogMessage());
        // The blocked closure leaves no record for this customer's email.
        assertNull(Dashboard.CLOSURES.get(session("email")));
    }

    /**
     * Reaches Settings through Home's drawer and opens the screen that the tap started.
     */
    private static SettingsActivity settings(HomeActivity home) {
        drawer(home, R.string.settings);
        return next(home, SettingsActivity.class);
    }

    /**
     * Reads one field of the session that SessionManager stored at login, for example email or
     * mobile_number.
     */
    private static String session(String key) {
        return new SessionManager(org.robolectric.RuntimeEnvironment.getApplication()).getUserDetails().get(key);
    }

    /**
     * Consumes the next intent started from the screen, so each call checks exactly one tap. A
     * null screen asserts that nothing was started; the title extra is compared only when an
     * intent exists, and null there means no extra.
     */
    private static void assertStarted(Activity from, Class<?> screen, String titleExtra) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen == null ? null : screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        if (intent != null) assertEquals(titleExtra, intent.getStringExtra("confirm_title_name"));
    }
}
