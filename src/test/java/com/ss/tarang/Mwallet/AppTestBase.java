package com.ss.tarang.Mwallet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.login.LoginScreen;
import com.ss.tarang.Mwallet.pojo.NavHeaderData;

import stubs.walletserver.WalletServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's real screens against the wallet-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        WalletServer.ensureStarted();
        int port = Integer.getInteger("wallet.port", WalletServer.DEFAULT_PORT);
        if (port != WalletServer.DEFAULT_PORT) {
            // Another port is set the way ConfigureUrlActivity sets it.
            RuntimeEnvironment.getApplication().getSharedPreferences("URL", Context.MODE_PRIVATE).edit()
                    .putString("base_url", "https://localhost:" + port + "/wallet-ui/rest/").commit();
        }
        // The user allows the phone-state permission at Android's prompt.
        phoneState(true);
        // AsyncTasks run their background work at once; their results reach the screen when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The user grants or withdraws the phone-state permission; without it no request can be built. */
    protected static void phoneState(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void pick(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the grid tile at this position (Home's, or the travel screen's). */
    protected static void tile(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView1);
        grid.getAdapter().getView(position, null, grid).performClick();
        idle();
    }

    /** Taps Home's drawer entry with this title, as the drawer's list handles a tap. */
    protected static void drawer(HomeActivity home, String title) {
        ExpandableListView list = home.findViewById(R.id.left_drawer);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (((NavHeaderData) list.getExpandableListAdapter().getGroup(g)).getHeaderTitle().equals(title)) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    protected static void drawer(HomeActivity home, int title) {
        drawer(home, home.getString(title));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The newest alert that is showing (progress dialogs aside). */
    protected static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no alert is showing");
    }

    protected static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the latest alert (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
    protected static void answer(int which) {
        View button = dialog().getButton(which);
        button.performClick();
        idle();
    }

    private static final java.util.concurrent.atomic.AtomicLong NUMBERS = new java.util.concurrent.atomic.AtomicLong(
            9000000000L + System.nanoTime() % 900000000L);

    /** A mobile number no other test uses. */
    protected static String newNumber() {
        return String.valueOf(NUMBERS.incrementAndGet());
    }

    /** Adds a customer to the stand-in and logs in as that customer through LoginScreen. */
    protected static HomeActivity loginAsNewCustomer(String firstName) throws Exception {
        String number = newNumber();
        WalletServer.addCustomer("91", number, number + "@example.com", "1234", firstName, "Tester");
        return login(number, "1234");
    }

    protected static HomeActivity login(String number, String mPin) {
        LoginScreen login = open(LoginScreen.class);
        type(login, R.id.ed_mobile_number, number);
        type(login, R.id.edMPIN, mPin);
        click(login, R.id.btnSubmit);
        return next(login, HomeActivity.class);
    }

    protected static String otpSentTo(String number) {
        String sms = WalletServer.lastSmsTo(number);
        assertNotNull("no SMS to " + number, sms);
        return sms.replaceAll("\\D*(\\d{6}).*", "$1");
    }
}
