/*
 * Shared base for the wallet's screens. It keeps an inactivity alarm running, reads phone
 * identifiers, shows toasts, handles permission results and offers two background tasks that post
 * OTP requests. onCreate and onPause each schedule a broadcast to SessionTimeOutReceiver three
 * minutes ahead, and onResume cancels it on every resume except the first one after onCreate.
 * getDeviceDetails builds the JSON object that the OTP tasks here and the subclasses extend with
 * their own fields before posting it through WalletHttpRequest. checkLoginPermission records the
 * calling activity so that a later phone-state grant can reopen LoginScreen.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.constants.Constants;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.login.LoginScreen;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.AppPermissions;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.utils.SessionTimeOutReceiver;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements Constants {

    /**
     * Milliseconds until the session-timeout broadcast fires: 180000 ms is three minutes after the
     * latest onCreate or onPause.
     */
    private static final int SESSION_TIME_OUT_VALUE = 180000;
    /**
     * Set by checkLoginPermission and null until then. onRequestPermissionsResult compares its
     * class with LoginScreen to decide whether to reopen the login screen after a grant.
     */
    private Activity mActivity;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * Set in onCreate so that the onResume following creation keeps the alarm just scheduled
     * instead of cancelling it; that first onResume clears it again.
     */
    private boolean isFirstFromOnCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstFromOnCreate = true;
        startSessionTimeOut();
    }

    /**
     * Formats the current local time as day-month-year, two spaces, then a 12-hour hour and
     * minutes with no AM/PM marker, so morning and evening times print alike.
     */
    public static String getCurrentDate() {
        return DateFormat.format("dd-MM-yyyy  hh:mm", Calendar.getInstance()).toString();
    }

    /* Code to get the device details(IMEI, MSISDN) */
    protected JSONObject getDeviceDetails() {
        // Returns an object holding imeiNumber and msisdnNumber when READ_PHONE_STATE is held;
        // otherwise it shows a toast and returns null. msisdnNumber is filled from
        // getSubscriberId, the subscriber identity, not from getLine1Number as getSimNumber uses.
        JSONObject deviceDetail = new JSONObject();
        if (AppPermissions.checkPermissionReadPhoneState(this)) {
            String imeiNumber, msisdnNumber;
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imeiNumber = telephonyManager.getDeviceId();
            msisdnNumber = telephonyManager.getSubscriberId();
            try {
                deviceDetail.put("imeiNumber", imeiNumber);
                deviceDetail.put("msisdnNumber", msisdnNumber);
            } catch (JSONException json) {
                // A failed put is only logged and the object is still returned, possibly without
                // that key.
                Log.d("getDeviceDetails", json.getMessage());
            }
            return deviceDetail;
        } else {
            toast("please enable the permission");
        }
        return null;
    }

    public boolean checkLoginPermission(Activity activity) {
        // Kept for onRequestPermissionsResult; the permission check itself runs against this
        // activity, not the one passed in.
        mActivity = activity;
        if (AppPermissions.checkPermissionReadPhoneState(BaseActivity.this))
            return true;
        else
            toast("please enable the permission");
        return false;
    }

    protected String getSimNumber() {
        // Returns the line's last ten digits, or an empty string when the number is unavailable or
        // reading it throws.
        String simNumber = "";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            simNumber = telephonyManager.getLine1Number();
            if (simNumber == null) {
                return "";
            }
            // Drops every non-digit, then keeps only the last ten digits: "+44 1234 567890"
            // becomes "441234567890" and then "1234567890". Numbers of ten digits or fewer pass
            // through unchanged.
            simNumber = simNumber.replaceAll("\\D+", "");
            if (simNumber.length() > 10) {
                simNumber = simNumber.substring(simNumber.length() - 10);
            }
        } catch (Exception ex) {
            Log.d("getSimNumber", ex.getMessage());
        }
        return simNumber;
    }

    protected String getSimOperatorName() {
        String simOperatorName = "";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            // An exception here leaves the empty-string default as the result.
            simOperatorName = telephonyManager.getSimOperatorName();
        } catch (Exception ex) {
            Log.d("getSimOperatorName", ex.getMessage());
        }
        return simOperatorName;
    }

    /* For Alert Messages */
    public void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a View so it can serve as a click handler; it only finishes this activity.
     */
    public void goBack(View view) {
        finish();
    }

    /* For Permissions */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the phone-state request and code 5 the camera request, matching the permission
        // each branch checks. Other codes go to the superclass. A cancelled request delivers empty
        // results and changes nothing.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toast(getString(R.string.permission_granted));
                    // Runs only when checkLoginPermission was last called from LoginScreen. It
                    // relaunches LoginScreen with CLEAR_TOP, which clears activities above an
                    // existing LoginScreen in the task, then finishes this instance.
                    if (mActivity != null && (mActivity.getClass().getName().equalsIgnoreCase(LoginScreen.class.getName()))) {
                        Intent intent = new Intent(this, LoginScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    //User Clicked on "Deny"
                    if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                        toast(getString(R.string.permission_denied));
                        finish();
                    } else {
                        //User Clicked on "Don't ask again"
                        Intent permIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the settings intent at this app's own details
                        // page, where the permission can be turned back on; AlertDialogs receives
                        // that intent.
                        Uri uri = Uri.fromParts("package", BaseActivity.this.getPackageName(), null);
                        permIntent.setData(uri);
                        AlertDialogs.showAlertDialogAndFinishInNoCase(BaseActivity.this, getString(R.string.phone_permission), permIntent);
                    }
                }
            }
            break;
            // Same flow for the camera, except that a grant never reopens a screen.
            case 5:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toast(getString(R.string.permission_granted));
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    //User Clicked on "Deny"
                    if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, Manifest.permission.CAMERA)) {
                        toast(getString(R.string.permission_denied));
                        finish();
                    } else {
                        //User Clicked on "Don't ask again"
                        Intent permIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", BaseActivity.this.getPackageName(), null);
                        permIntent.setData(uri);
                        AlertDialogs.showAlertDialogAndFinishInNoCase(BaseActivity.this, getString(R.string.camera_permission), permIntent);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen starts the three-minute countdown again; returning to it cancels the
        // countdown in onResume.
        startSessionTimeOut();
    }

    private void startSessionTimeOut() {
        Intent intent = new Intent(getBaseContext(), SessionTimeOutReceiver.class);
        // The request code is fixed and the intent is identical, so getBroadcast yields the same
        // PendingIntent each time. AlarmManager.set then replaces the earlier alarm instead of
        // adding one, and every BaseActivity shares that single alarm.
        pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, intent, 0);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts from wall-clock time and can wake the device when the alarm is due.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SESSION_TIME_OUT_VALUE, pendingIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After creation the alarm set in onCreate stays scheduled and only the flag is cleared.
        // Any later resume cancels the alarm set by the preceding onPause.
        if (!isFirstFromOnCreate) {
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        } else {
            isFirstFromOnCreate = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the resend-OTP request built from device details, the stored session user and the
     * caller's arguments, with an uncancellable progress dialog shown meanwhile. execute must
     * receive exactly the message String, the module-name String and an Activity, in that order.
     * The server reply is discarded.
     */
    public class RegOTPTask extends AsyncTask<Object, Void, Void> {

        private final ProgressDialog dialog = new ProgressDialog(BaseActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected Void doInBackground(Object... params) {
            String strMsg = (String) params[0];
            String strModuleName = (String) params[1];
            Activity mActivity = (Activity) params[2];
            SessionManager sessionManager = new SessionManager(mActivity.getApplicationContext());
            // Values come from SessionManager's stored user map; a missing key yields null, and
            // JSONObject.put with a null value removes that key instead of storing it.
            HashMap<String, String> user = sessionManager.getUserDetails();
            String strUserType = user.get("user_type");
            String strEmail = user.get("email");
            String strPhoneCode = user.get("phone_code");
            String strPhoneNumber = user.get("mobile_number");
            try {
                JSONObject reSendOTPReq = getDeviceDetails();
                reSendOTPReq.put("userType", strUserType);
                reSendOTPReq.put("email", strEmail);
                reSendOTPReq.put("phoneCode", strPhoneCode);
                reSendOTPReq.put("phoneNumber", strPhoneNumber);
                reSendOTPReq.put("message", strMsg);
                reSendOTPReq.put("otpModuleName", strModuleName);
                // Any exception while building or sending the request is only logged.
                WalletHttpRequest.createHttpsJsonPostRequest(mActivity, MobileApplication.getInstance().getUrlContext().reSendOTP, reSendOTPReq.toString());
            } catch (Exception ex) {
                Log.d("RegOTPTask", ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // isShowing guards the dismiss and any exception is logged, so a dismiss failure
                // does not propagate.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                Log.d("RegOTPTask", ex.getMessage());
            }
        }
    }

    /**
     * Sends the same request as RegOTPTask with the same three arguments, but to the sendOTP URL
     * and with no progress dialog, so nothing on screen shows that it is running.
     */
    public class GetOTPTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            String strMsg = (String) params[0];
            String strModuleName = (String) params[1];
            Activity mActivity = (Activity) params[2];
            SessionManager sessionManager = new SessionManager(mActivity.getApplicationContext());
            HashMap<String, String> user = sessionManager.getUserDetails();
            String strUserType = user.get("user_type");
            String strEmail = user.get("email");
            String strPhoneCode = user.get("phone_code");
            String strPhoneNumber = user.get("mobile_number");
            try {
                JSONObject getOTPReq = getDeviceDetails();
                getOTPReq.put("userType", strUserType);
                getOTPReq.put("email", strEmail);
                getOTPReq.put("phoneCode", strPhoneCode);
                getOTPReq.put("phoneNumber", strPhoneNumber);
                getOTPReq.put("message", strMsg);
                getOTPReq.put("otpModuleName", strModuleName);
                WalletHttpRequest.createHttpsJsonPostRequest(mActivity, MobileApplication.getInstance().getUrlContext().sendOTP, getOTPReq.toString());
            } catch (Exception ex) {
                Log.d("GetOTPTask", ex.getMessage());
            }
            return null;
        }
    }
}
