/*
 * Drives the wallet app's login, registration, mPIN and server-address screens through Robolectric
 * against WalletServer, and judges each step by the alert text it shows and the activity it
 * starts. The tests share private helpers that must run in screen order: registrationForm fills
 * the first form from LoginScreen, register submits it and gets past the OTP and KYC screens, and
 * completeProfile fills the profile and lands on LoginScreen again. State carries across steps in
 * the customers held by WalletServer, in SessionManager's stored user details, in the "URL"
 * preferences that hold base_url, and in the phone-state permission that phoneState switches off
 * and on. A test that withdraws the permission grants it again before any later request that must
 * succeed.
 */
package com.ss.tarang.Mwallet;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;

import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.dashboardactivities.OtpActivity;
import com.ss.tarang.Mwallet.login.FirstPartRegistration;
import com.ss.tarang.Mwallet.login.ForgotPassword;
import com.ss.tarang.Mwallet.login.KycRegistrationActivity;
import com.ss.tarang.Mwallet.login.LoginScreen;
import com.ss.tarang.Mwallet.login.ProfileRegistration;
import com.ss.tarang.Mwallet.login.TermsAndConditions;
import com.ss.tarang.Mwallet.pojo.ProfileDetails;
import com.ss.tarang.Mwallet.settings.ChangeMpinScreen;
import com.ss.tarang.Mwallet.settings.ConfigureUrlActivity;
import com.ss.tarang.Mwallet.settings.SettingsActivity;
import com.ss.tarang.Mwallet.utils.SessionManager;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;


import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.walletserver.WalletServer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Opening and closing a customer's session: register, log in, mPIN reset and change, logout, timeout, server URL. */
public class SessionFlowsTest extends AppTestBase {

    /**
     * Port of the running WalletServer, taken from the "wallet.port" system property or else
     * WalletServer.DEFAULT_PORT; configureServer types it back in after pointing the app at port
     * 1.
     */
    private static final int WALLET_PORT = Integer.getInteger("wallet.port", WalletServer.DEFAULT_PORT);

    @Test
    public void registerThenLogIn() {
        // A fresh number for each test, so the server never refuses the registration as already
        // registered.
        String number = newNumber();
        FirstPartRegistration reg = registrationForm(number);
        // The terms link opens TermsAndConditions; the form stays filled and registration carries
        // on from the same screen afterwards.
        click(reg, R.id.terms_n_conditions_tv);
        next(reg, TermsAndConditions.class);
        // "Kumar" is the fixed last name set in completeProfile and 2468 is the mPIN set in
        // registrationForm, so logging in shows "Ravi Kumar".
        completeProfile(next(register(reg, number), ProfileRegistration.class), "Ravi");

        assertEquals("Ravi Kumar", text(login(number, "2468"), R.id.name));
    }

    @Test
    public void registrationAlerts() throws Exception {
        String number = newNumber();
        FirstPartRegistration reg = registrationForm(number);
        // Without the phone-state permission the request cannot be built.
        phoneState(false);
        // With the permission withdrawn, Next ends in the generic server alert instead of reaching
        // the OTP screen.
        click(reg, R.id.btn_next);
        assertEquals(reg.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        answer(BUTTON_POSITIVE);
        phoneState(true);
        click(reg, R.id.btn_next);
        // Once the permission is back, the same filled form gets through to OtpActivity.
        OtpActivity otp = next(reg, OtpActivity.class);
        // The first code is read before resend, so after the resend it is stale and the test
        // expects it to be refused as "Invalid OTP".
        String firstCode = otpSentTo(number);
        click(otp, R.id.resend_otp);
        type(otp, R.id.edOtp, firstCode);
        click(otp, R.id.btnSubmit);
        assertEquals("Invalid OTP", dialogMessage());

        String taken = newNumber();
        // This customer is added directly on the server with a different name and mPIN, so only
        // the number and email clash with the form.
        WalletServer.addCustomer("91", taken, taken + "@example.com", "1234", "Old", "Customer");
        // The same registration form is reused with just the mobile number changed; the server
        // refuses the duplicate and answering the alert moves to LoginScreen.
        type(reg, R.id.edMobile, taken);
        click(reg, R.id.btn_next);
        assertEquals("This mobile number or email is already registered. Please log in.", dialogMessage());
        answer(BUTTON_POSITIVE);
        next(reg, LoginScreen.class);

        // Without the phone-state permission the registration request can't be built.
        phoneState(false);
        // The earlier OTP screen is still usable, and submitting it without the permission gives
        // the server alert instead of an OTP check.
        click(otp, R.id.btnSubmit);
        assertEquals(otp.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        answer(BUTTON_POSITIVE);
        // Reopened after the permission was withdrawn: the phone codes cannot be fetched.
        reg = open(FirstPartRegistration.class);
        assertEquals(reg.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
    }

    @Test
    public void logInShowsNameEmailAndBalance() throws Exception {
        String number = newNumber();
        // Added straight on the server with nothing credited, so the home balance reads Rs.0.00.
        WalletServer.addCustomer("91", number, number + "@example.com", "1234", "Asha", "Tester");
        HomeActivity home = login(number, "1234");
        assertEquals("Asha Tester", text(home, R.id.name));
        assertEquals(number + "@example.com", text(home, R.id.mail_id_text));
        assertEquals("Rs.0.00", text(home, R.id.home_wallet_balance));
    }

    @Test
    public void loginAlerts() throws Exception {
        String number = newNumber();
        WalletServer.addCustomer("91", number, number + "@example.com", "1234", "Asha", "Tester");
        LoginScreen login = open(LoginScreen.class);
        // With every field empty, the first alert is about the mobile number; the mPIN is not
        // checked yet.
        click(login, R.id.btnSubmit);
        assertEquals(login.getString(R.string.COMMON_ERROR_EMPTY_MOBILE_NUM), dialogMessage());
        type(login, R.id.ed_mobile_number, number);
        // A two-digit mPIN is turned down on the device with COMMON_ERROR_INVALID_PIN, while the
        // well-formed but wrong 4321 below reaches the server and gets its own message.
        type(login, R.id.edMPIN, "12");
        click(login, R.id.btnSubmit);
        assertEquals(login.getString(R.string.COMMON_ERROR_INVALID_PIN), dialogMessage());
        type(login, R.id.edMPIN, "4321");
        click(login, R.id.btnSubmit);
        assertEquals("Invalid mobile number or MPIN", dialogMessage());

        // The OTP screen LoginScreen opens for code M00122 carries no amount for its request.
        ProfileDetails profile = new ProfileDetails();
        profile.setPhCode("91");
        profile.setPhoneNo(number);
        // The OTP screen is opened with the same extras as LoginScreen passes: the profile under
        // "profile_detail" and "from_login" set to true.
        OtpActivity otp = open(OtpActivity.class, new Intent().putExtra("profile_detail", profile).putExtra("from_login", true));
        type(otp, R.id.edOtp, "123456");
        click(otp, R.id.btnSubmit);
        assertEquals(otp.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        answer(BUTTON_POSITIVE);

        // Without the phone-state permission neither the login nor the phone-code request can be built.
        phoneState(false);
        type(login, R.id.edMPIN, "1234");
        click(login, R.id.btnSubmit);
        assertEquals(login.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        answer(BUTTON_POSITIVE);
        // A fresh LoginScreen fetches phone codes on opening, which fails the same way without the
        // permission.
        login = open(LoginScreen.class);
        assertEquals(login.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
    }

    @Test
    public void incompleteProfileIsCompletedAtLogin() {
        String number = newNumber();
        // Registration stops after KYC is skipped and completeProfile is never called, so the
        // account has no profile yet.
        register(registrationForm(number), number);

        LoginScreen login = open(LoginScreen.class);
        type(login, R.id.ed_mobile_number, number);
        type(login, R.id.edMPIN, "2468");
        click(login, R.id.btnSubmit);
        assertEquals("Your profile is incomplete. Please complete your profile to continue.", dialogMessage());
        answer(BUTTON_POSITIVE);
        // The profile is finished from the login path, and the later login shows the new name with
        // the mPIN set at registration.
        completeProfile(next(login, ProfileRegistration.class), "Meera");

        assertEquals("Meera Kumar", text(login(number, "2468"), R.id.name));
    }

    @Test
    public void forgotMpin() {
        String number = newNumber();
        FirstPartRegistration reg = registrationForm(number);
        // Full registration with mPIN 2468, security question 1 and the answer "Tiger".
        completeProfile(next(register(reg, number), ProfileRegistration.class), "Vik");

        LoginScreen login = open(LoginScreen.class);
        click(login, R.id.forgotPwd);
        // Opened without the phone-state permission: the lists cannot be fetched.
        phoneState(false);
        ForgotPassword forgot = next(login, ForgotPassword.class);
        assertEquals(forgot.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        phoneState(true);
        // Reopened with the permission granted, so the question list loads and index 1 is the same
        // question picked at registration.
        forgot = open(ForgotPassword.class);
        type(forgot, R.id.edMobile, number);
        pick(forgot, R.id.question_spinner, 1);
        type(forgot, R.id.edAnswer, "Lion");
        click(forgot, R.id.btnSubmit);
        assertEquals("Security question or answer is incorrect", dialogMessage());
        // The test expects the lower-case "tiger" to match the registered "Tiger".
        type(forgot, R.id.edAnswer, "tiger");
        // The correct answer is submitted first without the permission and must give the server
        // alert, then again with it and must open ChangeMpinScreen.
        phoneState(false);
        click(forgot, R.id.btnSubmit);
        assertEquals(forgot.getString(R.string.COMMON_ERROR_SERVER), dialogMessage());
        answer(BUTTON_POSITIVE);
        phoneState(true);
        click(forgot, R.id.btnSubmit);
        ChangeMpinScreen change = next(forgot, ChangeMpinScreen.class);
        // In this reset flow only the new and confirm fields are filled; there is no old mPIN to
        // give.
        type(change, R.id.edPwd, "9753");
        type(change, R.id.edCPwd, "9753");
        click(change, R.id.btnSubmit);
        answer(BUTTON_POSITIVE);
        next(change, LoginScreen.class);

        assertEquals("Vik Kumar", text(login(number, "9753"), R.id.name));
        // After the reset the old mPIN 2468 must fail while 9753 works.
        assertEquals("Invalid mobile number or MPIN", loginAlert(number, "2468"));
    }

    @Test
    public void changeMpinFromSettings() throws Exception {
        HomeActivity home = loginAsNewCustomer("Kiran");
        // loginAsNewCustomer hands back only the home screen, so the number is read from the
        // details SessionManager stored at login.
        String number = new SessionManager(home).getUserDetails().get("mobile_number");
        drawer(home, R.string.settings);
        SettingsActivity settings = next(home, SettingsActivity.class);
        click(settings, R.id.change_mpin_layout);
        ChangeMpinScreen change = next(settings, ChangeMpinScreen.class);
        // 1234 is the mPIN these tests expect loginAsNewCustomer to set; 9999 is a wrong old mPIN.
        type(change, R.id.edOldPwd, "9999");
        type(change, R.id.edPwd, "5678");
        type(change, R.id.edCPwd, "5678");
        click(change, R.id.btnSubmit);
        assertEquals("Old MPIN is incorrect", dialogMessage());
        // Only the old mPIN is retyped; the new and confirm fields still hold 5678 from before.
        type(change, R.id.edOldPwd, "1234");
        click(change, R.id.btnSubmit);
        assertEquals("MPIN changed successfully. Please log in with your new MPIN.", dialogMessage());
        answer(BUTTON_POSITIVE);
        next(change, LoginScreen.class);

        // The last name "Tester" comes from loginAsNewCustomer, and the old mPIN must now be
        // refused.
        assertEquals("Kiran Tester", text(login(number, "5678"), R.id.name));
        assertEquals("Invalid mobile number or MPIN", loginAlert(number, "1234"));
    }

    @Test
    public void logOutFromDrawerAndByBack() throws Exception {
        HomeActivity home = loginAsNewCustomer("Dev");
        drawer(home, R.string.sign_out);
        assertEquals(home.getString(R.string.MSG_LOGOUT), dialogMessage());
        answer(BUTTON_POSITIVE);
        assertLoggedOut(home);

        // The first logout ended the session, so a new login is needed to test the back-button
        // path.
        home = loginAsNewCustomer("Dev");
        home.onBackPressed();
        // Lets the exit prompt show before its message is read.
        idle();
        assertEquals(home.getString(R.string.rating_exit_message), dialogMessage());
        answer(BUTTON_POSITIVE);
        assertLoggedOut(home);
    }

    @Test
    public void sessionTimesOut() throws Exception {
        HomeActivity home = loginAsNewCustomer("Tara");
        Application app = RuntimeEnvironment.getApplication();
        // Logging in leaves an alarm in AlarmManager, and its PendingIntent holds the timeout
        // broadcast.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent timeout = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        // The saved intent is broadcast directly instead of moving the clock forward, so the
        // timeout receiver runs at once.
        app.sendBroadcast(timeout);
        idle();
        assertLoggedOut(home);
    }

    @Test
    public void configureServer() {
        LoginScreen login = open(LoginScreen.class);
        click(login, R.id.configure_url);
        ConfigureUrlActivity config = next(login, ConfigureUrlActivity.class);
        // Index 0 of the scheme spinner is not a scheme; submitting with it gives the "please
        // select" alert.
        pick(config, R.id.spinner_https, 0);
        click(config, R.id.btnSubmit);
        assertEquals("please select the https/http", dialogMessage());

        // Nothing listens on port 1: the next request must fail there.
        pick(config, R.id.spinner_https, 1);
        type(config, R.id.edit_ip, "127.0.0.1");
        type(config, R.id.edit_port, "1");
        click(config, R.id.btnSubmit);
        assertEquals("URL Updated Successfully", dialogMessage());
        answer(BUTTON_POSITIVE);
        next(config, LoginScreen.class);
        assertEquals("Connection to server could not be established, please try after some time", dialogMessage());

        config = open(ConfigureUrlActivity.class);
        // Only the port is typed; the test expects the scheme and IP entered above to be shown
        // again, so saving targets the running server.
        type(config, R.id.edit_port, String.valueOf(WALLET_PORT));
        click(config, R.id.btnSubmit);
        answer(BUTTON_POSITIVE);
        login = next(config, LoginScreen.class);
        // "91" selected in the phone-code spinner shows the codes now come from WalletServer.
        assertEquals("91", ((android.widget.Spinner) login.findViewById(R.id.phone_code_spinner)).getSelectedItem());
    }

    @Test
    public void serverThatDropsRequestsOrHasAnotherHostsCertificateGetsTheConnectionAlert() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 leaves the queue length to the
        // system default.
        HttpsServer dropper = HttpsServer.create(new InetSocketAddress(0), 0);
        // Uses WalletServer's SSL context, so this server presents the same certificate as the
        // real one.
        dropper.setHttpsConfigurator(new HttpsConfigurator(WalletServer.sslContext()));
        AtomicInteger requests = new AtomicInteger();
        // Every request that gets through TLS is counted and closed without a response, so the
        // app's call fails after reaching the handler.
        dropper.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.close();
        });
        dropper.start();
        try {
            // The certificate names localhost and 127.0.0.1, not 127.0.0.2: no request may reach that host.
            for (String host : new String[]{"localhost", "127.0.0.2"}) {
                int before = requests.get();
                // base_url is written straight into the "URL" preferences, and committed before
                // LoginScreen opens and reads it.
                RuntimeEnvironment.getApplication().getSharedPreferences("URL", Context.MODE_PRIVATE).edit().putString("base_url",
                        "https://" + host + ":" + dropper.getAddress().getPort() + "/wallet-ui/rest/").commit();
                open(LoginScreen.class);
                assertEquals("Connection to server could not be established, please try after some time",
                        dialogMessage());
                assertEquals(host.equals("localhost"), requests.get() > before);
            }
        } finally {
            // Stops at once, without waiting for open exchanges.
            dropper.stop(0);
        }
    }

    /** LoginScreen's activate link, then the first registration form filled in (mPIN 2468, question 1, "Tiger"). */
    private static FirstPartRegistration registrationForm(String number) {
        LoginScreen login = open(LoginScreen.class);
        click(login, R.id.activate_acc);
        FirstPartRegistration reg = next(login, FirstPartRegistration.class);
        // The email is made from the number, so it is unique whenever the number is.
        type(reg, R.id.edMobile, number);
        type(reg, R.id.edEmailId, number + "@example.com");
        type(reg, R.id.edMPIN, "2468");
        type(reg, R.id.edConfirmMPIN, "2468");
        pick(reg, R.id.question_spinner, 1);
        type(reg, R.id.edAnswer, "Tiger");
        click(reg, R.id.check_condition);
        return reg;
    }

    /** Sends the form, enters the OTP from the outbox and skips KYC; ProfileRegistration is started next. */
    private static KycRegistrationActivity register(FirstPartRegistration reg, String number) {
        click(reg, R.id.btn_next);
        OtpActivity otp = next(reg, OtpActivity.class);
        // otpSentTo reads the code WalletServer sent to this number, which is then typed in.
        type(otp, R.id.edOtp, otpSentTo(number));
        click(otp, R.id.btnSubmit);
        assertEquals("Registration successful", dialogMessage());
        answer(BUTTON_POSITIVE);
        KycRegistrationActivity kyc = next(otp, KycRegistrationActivity.class);
        // Skipping KYC is what starts ProfileRegistration; the KYC screen is returned so callers
        // can ask next for that screen.
        click(kyc, R.id.btn_skip);
        return kyc;
    }

    /** Fills and submits the profile in registration mode; LoginScreen opens. */
    private static LoginScreen completeProfile(ProfileRegistration profile, String firstName) {
        pick(profile, R.id.title_spinner, 1);
        type(profile, R.id.edFirstName, firstName);
        type(profile, R.id.edLastName, "Kumar");
        click(profile, R.id.edDOB);
        // Tapping the date field shows a DatePickerDialog, taken here as the latest dialog.
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March and the date set is 5 March 1990.
        dob.updateDate(1990, 2, 5);
        dob.getButton(BUTTON_POSITIVE).performClick();
        pick(profile, R.id.select_country_spinner, 1);
        pick(profile, R.id.state_spinner, 1);
        type(profile, R.id.edit_address_one, "12 MG Road");
        type(profile, R.id.edit_city, "Bengaluru");
        type(profile, R.id.edit_postal_code, "560001");
        click(profile, R.id.btnSubmit);
        assertEquals("Profile updated successfully", dialogMessage());
        answer(BUTTON_POSITIVE);
        return next(profile, LoginScreen.class);
    }

    /**
     * Returns the login alert text instead of asserting it, so callers can check that an old mPIN
     * is refused.
     */
    private static String loginAlert(String number, String mPin) {
        LoginScreen login = open(LoginScreen.class);
        type(login, R.id.ed_mobile_number, number);
        type(login, R.id.edMPIN, mPin);
        click(login, R.id.btnSubmit);
        return dialogMessage();
    }

    /**
     * Logged out means three things: LoginScreen is started, the stored session has no email, and
     * MobileApplication reports no login.
     */
    private static void assertLoggedOut(HomeActivity home) {
        next(home, LoginScreen.class);
        assertNull(new SessionManager(home).getUserDetails().get("email"));
        assertFalse(MobileApplication.getInstance().isLoggedIn());
    }
}
