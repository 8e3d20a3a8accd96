/*
 * Runs the login screen. When it is created, it clears the app's logged-in flag and fetches the
 * country phone codes in the background to fill the spinner. On submit, it checks the mobile
 * number and MPIN and posts them together with the device details. Each network call runs in its
 * own AsyncTask, whose onPostExecute passes the raw response to a parser on the UI thread. The
 * login parser routes by response code to OTP verification, profile registration, a plain alert,
 * or, on success, a stored session and the home screen. The click handler, the tasks and the
 * parsers share the submit fields and phoneCode_list, so submit can only succeed after the phone
 * codes have loaded.
 */
package com.ss.tarang.Mwallet.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.dashboardactivities.OtpActivity;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.pojo.ProfileDetails;
import com.ss.tarang.Mwallet.settings.ConfigureUrlActivity;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.AppPermissions;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * LoginScreen extends with BaseActivity and used onClick method
 * and onItemSelected method
 * and calling network request methods
 * once network response received form server, set selected response to global variables
 */
public class LoginScreen extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    // private variables
    private Button submit;
    private EditText edMPIN, edMobileNumber;
    private Spinner phoneCodSpinner;
    /**
     * Set in onClick just before loginTask starts and read later on its worker thread, so they
     * hold the values of the last submit that passed validation.
     */
    private String strMobile, strMPIN, strPhoneCode;
    /**
     * Backs the spinner's adapter directly, so a spinner position is also an index into this list;
     * onClick relies on that when it reads the selected code.
     */
    private final List<String> phoneCode_list = new ArrayList<String>();
    /**
     * Created in onCreate; later used to store the profile after a successful login, or to
     * deactivate the user when registration is incomplete.
     */
    private SessionManager session;
    private TextView forgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        session = new SessionManager(this);

        // Marks the app as logged out every time this screen is created; only the successful
        // branch of funcResp sets the flag back to true.
        MobileApplication.getInstance().createLoginSession(false);

        edMobileNumber = (EditText) findViewById(R.id.ed_mobile_number);
        edMPIN = (EditText) findViewById(R.id.edMPIN);

        phoneCodSpinner = (Spinner) findViewById(R.id.phone_code_spinner);
        phoneCodSpinner.setOnItemSelectedListener(this);

        submit = (Button) findViewById(R.id.btnSubmit);
        submit.setOnClickListener(this);
        findViewById(R.id.activate_acc).setOnClickListener(this);
        findViewById(R.id.configure_url).setOnClickListener(this);
        forgotPassword = (TextView) findViewById(R.id.forgotPwd);
        forgotPassword.setOnClickListener(this);

        checkLoginPermission(this);

        // Submit needs the phone code list, so with no connection the screen alerts and closes
        // rather than staying open in a state where it cannot work.
        if (CommonUtils.hasInternet(this)) {
            new GetPhoneCodeListTask().execute();
        } else {
            AlertDialogs.alertOKWithFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Recolours the collapsed spinner's shown item, which is its first child view, to the edit
        // text colour after each selection.
        if (parent.getId() == R.id.phone_code_spinner) {
            ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_edit_text_color));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // onNothingSelected method does nothing
    }

    /*
     * this method handling country code list response
     * received phone code data and set to global array list
     */
    private void funcPhoneCodeList(String response) {
        // Parses the country list into phoneCode_list and binds it to the spinner. A null or
        // malformed response ends in the catch, which alerts and closes the screen as the
        // offline check does, since submit cannot work without the list.
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONArray temporaryJSONArray;
            if (response != null) {
                int responseType = jsonObj.getInt("ResponseType");
                String respMessage = jsonObj.getString("ResponseMessage");
                // Cleared before the result type is checked, so a reply that is not a success
                // leaves the list empty rather than holding old codes.
                phoneCode_list.clear();
                if (responseType == ServerCodes.SUCCESS) {
                    temporaryJSONArray = jsonObj.getJSONArray("RequestedData");
                    int count = temporaryJSONArray.length();
                    // Each element must hold a country object with a phoneCode string; a missing
                    // key throws and ends in the catch below, which closes the screen.
                    for (int i = 0; i < count; i++) {
                        JSONObject countryObj = temporaryJSONArray.getJSONObject(i);
                        JSONObject countryDetails = countryObj.getJSONObject("country");
                        phoneCode_list.add(countryDetails.getString("phoneCode"));
                    }
                    // The spinner is bound only after the whole array has been read, so it never
                    // shows a partial list.
                    loadPhoneCodeListView();
                } else {
                    AlertDialogs.alertOKWithFinish(this, respMessage);
                }
            }
        } catch (Exception e) {
            Log.d("GetPhoneCodeListResp", e.getMessage());
            AlertDialogs.alertOKWithFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /*
     * this method loading phone code list to spinner
     */
    private void loadPhoneCodeListView() {
        // Uses one layout for the collapsed spinner and another for its drop-down rows, both
        // filled from phoneCode_list.
        ArrayAdapter<String> phone_code_adapter = new ArrayAdapter<>(this,
                R.layout.phone_code_spinner_item, phoneCode_list);
        phone_code_adapter.setDropDownViewResource(R.layout.custom_spinner_item);
        phoneCodSpinner.setAdapter(phone_code_adapter);
    }

    @Override
    public void onClick(View view) {
        try {
            // Forgot-password is tested in its own if; the else-if chain that follows covers
            // submit, account activation and URL configuration.
            if (view == forgotPassword) {
                if (CommonUtils.hasInternet(this)) {
                    Intent intent = new Intent(this, ForgotPassword.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
                }
            }

            if (view == submit) {
                String strError = null;

                strMPIN = edMPIN.getText().toString().trim();
                // If the list never loaded, the spinner has no selection and get(-1) throws. The
                // outer catch then shows the request-failure alert.
                strPhoneCode = phoneCode_list.get(phoneCodSpinner.getSelectedItemPosition());

                // Mobile no validation
                strMobile = edMobileNumber.getText().toString().trim();
                // Removes the country prefix wherever it appears, so "+911234567890" becomes
                // "1234567890" before the length check.
                strMobile = strMobile.replace("+91", "");
                // The checks run in order and stop at the first failure, so only one message is
                // shown, and focus moves to the field that caused it; mobile errors come before
                // MPIN errors.
                if (strMobile.equals("") || strMobile.isEmpty()) {
                    strError = getString(R.string.COMMON_ERROR_EMPTY_MOBILE_NUM);
                    edMobileNumber.requestFocus();
                } else if (strMobile.trim().length() < 10 || strMobile.trim().startsWith("0")) {
                    strError = getString(R.string.COMMON_ERROR_INVALID_MOBILE_NUM);
                    edMobileNumber.requestFocus();
                }

                // MPIN validation
                else if (strMPIN.equals("") || strMPIN.isEmpty()) {
                    strError = getString(R.string.COMMON_ERROR_EMPTY_PIN);
                    edMPIN.requestFocus();
                } else if (strMPIN.length() < 4) {
                    strError = getString(R.string.COMMON_ERROR_INVALID_PIN);
                    edMPIN.requestFocus();
                } else {
                    strMPIN = (edMPIN.getText().toString().trim());
                }

                // The connection is tested only after validation passes, so an offline user still
                // sees field errors first.
                if (strError != null) {
                    AlertDialogs.alertOKWithOutFinish(this, strError);
                } else if (CommonUtils.hasInternet(this)) {
                    new loginTask().execute();
                } else {
                    AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
                }
            } else if (view.getId() == R.id.activate_acc) {
                // Registration opens only when the phone-state permission check returns true;
                // otherwise the click does nothing here.
                if (AppPermissions.checkPermissionReadPhoneState(this)) {
                    Intent intent = new Intent(this, FirstPartRegistration.class);
                    startActivity(intent);
                }
            } else if (view.getId() == R.id.configure_url) {
                startActivity(new Intent(this, ConfigureUrlActivity.class));
            }

        } catch (Exception e) {
            Log.d("Submit", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /*
     * private class extends AsyncTask
     * implements doinBackground() method
     * execute doInBackground() and get server response
     * and pass arguments as string format
     */
    private class GetPhoneCodeListTask extends AsyncTask<String, Void, String> {
        /**
         * Not cancelable, so the user cannot act until the codes arrive and funcPhoneCodeList has
         * run.
         */
        private final ProgressDialog dialog = new ProgressDialog(LoginScreen.this);

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(final String... args) {
            String httpResp = null;
            try {
                String urlReq = MobileApplication.getInstance().getUrlContext().countryPhoneCodeList;
                JSONObject jsonReq = getDeviceDetails();
                // The request body is the JSON from getDeviceDetails plus a fixed languageId of
                // "1".
                jsonReq.put("languageId", "1");
                httpResp = WalletHttpRequest.createHttpsJsonPostRequest(LoginScreen.this, urlReq, jsonReq.toString());
            } catch (Exception e) {
                // On failure the response stays null, and funcPhoneCodeList turns that into the
                // server-error alert and closes the screen.
                Log.d("GetPhoneCodeListTask", e.getMessage());
            }
            return httpResp;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(final String response) {
            try {
                // Dismiss the progress dialog
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("GetPhoneCodeListTask", e.getMessage());
            } finally {
                // Placed in finally so the response is parsed even if dismissing the dialog
                // throws.
                funcPhoneCodeList(response);
            }
        }
    }

    /*
     * private class extends AsyncTask
     * implements doinBackground() method
     * execute doInBackground() and get server response
     * and pass arguments as string format
     */
    private class loginTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(LoginScreen.this);

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.SIGNING_IN));
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String doInBackground(final String... args) {
            String httpResp = null;
            try {
                String urlReq = MobileApplication.getInstance().getUrlContext().devLogin;
                JSONObject jsonReq = getDeviceDetails();
                // Sends the values onClick stored: the MPIN, the code at the selected spinner
                // position, and the number with "+91" removed, along with a fixed user type of
                // "C".
                jsonReq.put("mPin", strMPIN);
                jsonReq.put("phoneCode", strPhoneCode);
                jsonReq.put("phoneNumber", strMobile);
                jsonReq.put("userType", "C");
                httpResp = WalletHttpRequest.createHttpsJsonPostRequest(LoginScreen.this, urlReq, jsonReq.toString());
            } catch (Exception e) {
                // A failed request returns null, which funcResp reports with the server-error
                // alert; the screen stays open so the user can retry.
                Log.d("loginTask", e.getMessage());
            }
            return httpResp;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(final String response) {
            try {
                // Dismiss the progress dialog
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("loginTask", e.getMessage());
            } finally {
                funcResp(response);
            }
        }
    }

    /**
     * Routes the login response by ResponseCode when ResponseType is 1 and RequestedData is
     * present. Any other case shows ResponseMessage, and a null or unreadable response shows the
     * request-failure alert.
     */
    private void funcResp(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            if (response != null) {
                int responseType = jsonObj.getInt("ResponseType");
                String respMessage = jsonObj.getString("ResponseMessage");
                String respCode = jsonObj.getString("ResponseCode");
                if (responseType == ServerCodes.SUCCESS) {
                    // A success type without RequestedData still only shows the message, so none
                    // of the branches below runs.
                    if (jsonObj.has("RequestedData")) {
                        JSONObject dataJsonObj = jsonObj.getJSONObject("RequestedData");
                        // A login from another device clears both fields and offers, through the
                        // alert, to continue to OTP verification. The intent carries the returned
                        // phone code and number, and from_login set to true.
                        if (respCode.equalsIgnoreCase(ServerCodes.DIFFERENT_DEVICE)) {
                            ProfileDetails profileDetails = new ProfileDetails();
                            profileDetails.setPhCode(dataJsonObj.getString("phoneCode"));
                            profileDetails.setPhoneNo(dataJsonObj.getString("phoneNumber"));

                            Intent intent = new Intent(this, OtpActivity.class);
                            intent.putExtra("profile_detail", profileDetails);
                            intent.putExtra("from_login", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            edMobileNumber.setText("");
                            edMPIN.setText("");

                            AlertDialogs.intentAlertOKCancelWithOutFinish(this, respMessage, intent);
                        } else if (respCode.equalsIgnoreCase(ServerCodes.INCOMPLETE_PROFILE_REG)) {
                            // This is the same RequestedData object as dataJsonObj. The user is
                            // deactivated in the session before profile registration is offered,
                            // with the phone number and email filled in and user type C.
                            JSONObject activationFlagObj = jsonObj.getJSONObject("RequestedData");
                            session.deactivateUser();
                            ProfileDetails profileDetails = new ProfileDetails();
                            profileDetails.setPhCode(activationFlagObj.getString("phoneCode"));
                            profileDetails.setPhoneNo(activationFlagObj.getString("phoneNumber"));
                            profileDetails.setEmail(activationFlagObj.getString("emailId"));
                            profileDetails.setUserType("C");
                            Intent intent = new Intent(this, ProfileRegistration.class);
                            intent.putExtra("profile_detail", profileDetails);
                            AlertDialogs.intentAlertOKCancelWithOutFinish(this, respMessage, intent);
                        } else if (respCode.equalsIgnoreCase(ServerCodes.LOGIN_ACCOUNT_CLOSURE)) {
                            // Account closure only shows the server message; the form keeps its
                            // contents.
                            AlertDialogs.alertOKWithOutFinish(this, respMessage);
                        } else {
                            // Any other code counts as a successful login. The profile is stored,
                            // the app flag is set to logged in, and the home screen starts as a
                            // new task that clears the back stack, so Back cannot return to this
                            // screen.
                            createSession(dataJsonObj);
                            MobileApplication.getInstance().createLoginSession(true);
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        AlertDialogs.alertOKWithOutFinish(this, respMessage);
                    }
                } else {
                    AlertDialogs.alertOKWithOutFinish(this, respMessage);
                }
            }
        } catch (Exception e) {
            Log.d("loginTaskResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Copies each key present in the login data into a ProfileDetails and stores it through the
     * session manager; missing keys leave their fields unset. If a key holds a value of the wrong
     * type, the JSONException is logged and no session is stored.
     */
    private void createSession(final JSONObject dataJsonObject) {
        try {
            ProfileDetails profileDetails = new ProfileDetails();
            if (dataJsonObject.has("firstName")) {
                profileDetails.setFirstName(dataJsonObject.getString("firstName"));
            }
            if (dataJsonObject.has("lastName")) {
                profileDetails.setLastName(dataJsonObject.getString("lastName"));
            }
            if (dataJsonObject.has("phoneCode")) {
                profileDetails.setPhCode(dataJsonObject.getString("phoneCode"));
            }
            if (dataJsonObject.has("phoneNumber")) {
                profileDetails.setPhoneNo(dataJsonObject.getString("phoneNumber"));
            }
            if (dataJsonObject.has("emailId")) {
                profileDetails.setEmail(dataJsonObject.getString("emailId"));
            }
            if (dataJsonObject.has("lastLogin")) {
                profileDetails.setLastLogin(dataJsonObject.getString("lastLogin"));
            } else {
                // lastLogin is the only field with a fallback: when the server omits it, the
                // current device time is used.
                profileDetails.setLastLogin(getCurrentDateAndTime());
            }
            if (dataJsonObject.has("id")) {
                profileDetails.setId(dataJsonObject.getString("id"));
            }
            if (dataJsonObject.has("profileComplet")) {
                profileDetails.setProfileComplete(dataJsonObject.getBoolean("profileComplet"));
            }
            // The user type is set to C only when the data has a key named "C"; that key's value
            // is never read.
            if (dataJsonObject.has("C")) {
                profileDetails.setUserType("C");
            }

            session.createLoginSession(profileDetails);
        } catch (JSONException e) {
            Log.d("createSession", e.getMessage());
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getCurrentDateAndTime() {
        Calendar c = Calendar.getInstance();
        // Two-digit day and month, four-digit year and a 24-hour clock, using the device's default
        // locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return df.format(c.getTime());
    }
}
