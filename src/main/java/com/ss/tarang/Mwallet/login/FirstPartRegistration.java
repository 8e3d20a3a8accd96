/*
 * Runs the first registration screen: onCreate checks for internet and starts two concurrent
 * background requests, one filling the phone-code spinner and one filling the security-question
 * spinner. Once the questions load, a dialog offers the SIM slot 1 number for the mobile field.
 * The Next button copies the inputs into fields, checks them in a fixed order and, if all pass,
 * RegistrationTask posts them with the device details. A success reply opens OtpActivity carrying
 * a ProfileDetails, and an already-registered reply sends the user to LoginScreen. Next only works
 * once both spinners have adapters, because it indexes both lists by the selected positions.
 */
package com.ss.tarang.Mwallet.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.constants.Constants;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.dashboardactivities.OtpActivity;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.pojo.ProfileDetails;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.TelephonyInfo;
import com.ss.tarang.Mwallet.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click and spinner-selection listener, so the onClick and onItemSelected methods
 * must tell apart which view fired.
 */
public class FirstPartRegistration extends BaseActivity implements View.OnClickListener, Constants, AdapterView.OnItemSelectedListener {

    private EditText editEmailAddress, editMobile, editMPIN, edConfirmMPIN, edAnsSecurityQstn;
    private CheckBox checkTnC;
    private Button next;
    private Spinner spQuestion, phoneCodSpinner;
    /**
     * onClick sets these, except sim1Number, before RegistrationTask starts, and the task and
     * requestOTP read them later. sim1Number is set by getSimDetails and read when the SIM
     * dialog's OK is pressed.
     */
    private String strEmail, mPin, strMobile, answer, strPhoneCode, sim1Number;
    /**
     * Parsed from question_id_list at the selected spinner position; 0 means the placeholder entry
     * is still selected.
     */
    private int securityQuestionId;
    /**
     * Kept in step with question_id_list, so index i in one matches index i in the other; index 0
     * holds the placeholder with id "0".
     */
    private final List<String> question_list = new ArrayList<>();
    private final List<String> question_id_list = new ArrayList<>();
    /**
     * GetQuestionTask sends its request and handles the reply only while this is not 1; onCreate
     * sets it to 0 before starting the task.
     */
    private int serverReq;
    /**
     * Holds one code per server row in reply order, and the phone-code spinner position indexes it
     * directly.
     */
    private final List<String> phoneCode_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_part_reg);

        editMobile = (EditText) findViewById(R.id.edMobile);
        editEmailAddress = (EditText) findViewById(R.id.edEmailId);
        editMPIN = (EditText) findViewById(R.id.edMPIN);
        edConfirmMPIN = (EditText) findViewById(R.id.edConfirmMPIN);
        edAnsSecurityQstn = (EditText) findViewById(R.id.edAnswer);
        spQuestion = (Spinner) findViewById(R.id.question_spinner);
        phoneCodSpinner = (Spinner)findViewById(R.id.phone_code_spinner);
        spQuestion.setOnItemSelectedListener(this);
        phoneCodSpinner.setOnItemSelectedListener(this);

        checkTnC = (CheckBox) findViewById(R.id.check_condition);

        next = (Button) findViewById(R.id.btn_next);
        next.setOnClickListener(this);
        findViewById(R.id.terms_n_conditions_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tc = new Intent(FirstPartRegistration.this,TermsAndConditions.class);
                startActivity(tc);
            }
        });
        ((TextView) findViewById(R.id.text_title)).setText(getString(R.string.reg_title));

        // Both tasks start at once and each shows its own blocking progress dialog; they may
        // finish in either order. Without internet the activity shows an alert and finishes, and
        // no list is loaded.
        if (CommonUtils.hasInternet(this)) {
            serverReq = 0;
            new GetPhoneCodeListTask().execute();
            new GetQuestionTask().execute();
        } else {
            AlertDialogs.alertOKWithFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // getChildAt(0) is the view showing the current selection, and it is recolored on each
        // selection.
        switch(parent.getId()) {

            case R.id.phone_code_spinner:
                ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this,R.color.app_edit_text_color));
                break;

            case R.id.question_spinner:
                // Position 0 is the "select any question" placeholder that funcQues inserts, so it
                // keeps the hint color to look unfilled.
                if (position == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_text_color_hint));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_edit_text_color));
                }
                break;
        }
   }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Expects ResponseType 1 with RequestedData holding objects of the form {country:
     * {phoneCode}}. Any other type shows the message and finishes the activity. A null or
     * unreadable reply shows the request-failure alert and finishes it too.
     */
    private void funcPhoneCodeList(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (result != null) {
                int ResponseType = json.getInt("ResponseType");
                String ResponseMessage = json.getString("ResponseMessage");
                // Clearing before parsing keeps a second reply from appending duplicate codes; the
                // list is also left empty when the reply is not a success.
                phoneCode_list.clear();
                if (ResponseType == ServerCodes.SUCCESS) {
                    JSONArray requestedData = json.getJSONArray("RequestedData");
                    for (int i = 0; i < requestedData.length(); i++) {
                        JSONObject jsonObject = requestedData.getJSONObject(i);
                        JSONObject country = jsonObject.getJSONObject("country");
                        phoneCode_list.add(country.getString("phoneCode"));
                    }

                    loadPhoneCodeListView();
                } else {
                    AlertDialogs.alertOKWithFinish(this, ResponseMessage);
                }
            }
        } catch (Exception e) {
            Log.d("funcPhoneCodeListResp", e.getMessage());
            AlertDialogs.alertOKWithFinish(this, getString(R.string.COMMON_ERROR_SERVER));

        }
    }

    private void loadPhoneCodeListView() {
        // The adapter is backed by phoneCode_list itself, so the spinner position equals the list
        // index that onClick reads.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.phone_code_spinner_item, phoneCode_list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        phoneCodSpinner.setAdapter(dataAdapter);
    }

    @Override
    public void onClick(View v) {

        try {
            // Needs both lists loaded. With no adapter, getSelectedItemPosition returns -1 and
            // get(-1) throws. The catch below then shows the request-failure alert.
            if (v == next) {
                // Email and mobile are trimmed, but the PIN, its confirmation and the answer are
                // taken exactly as typed.
                strEmail = editEmailAddress.getText().toString().trim();
                strMobile = editMobile.getText().toString().trim();
                mPin = editMPIN.getText().toString();
                String confirmPin = edConfirmMPIN.getText().toString();
                String errInfo = null;
                answer = edAnsSecurityQstn.getText().toString();
                // A non-numeric id makes Integer.valueOf throw, which lands in the catch below and
                // shows the request-failure alert.
                securityQuestionId = Integer.valueOf(question_id_list.get(spQuestion.getSelectedItemPosition()));
                strPhoneCode = phoneCode_list.get(phoneCodSpinner.getSelectedItemPosition());
                // Checks run top to bottom and only the first failure is reported; the mobile,
                // email and PIN checks also move focus to that field.
                if(strMobile.equals("") || strMobile.isEmpty()) {
                    errInfo = getString(R.string.COMMON_ERROR_EMPTY_MOBILE_NUM);
                    editMobile.requestFocus();
                }
                else if(strMobile.trim().length() < 10 || strMobile.trim().startsWith("0") ) {
                    errInfo = getString(R.string.COMMON_ERROR_INVALID_MOBILE_NUM);
                    editMobile.requestFocus();
                }
                else if(strEmail.equals("") || strEmail.isEmpty()) {
                    errInfo = getString(R.string.COMMON_ERROR_EMPTY_EMAIL_ID);
                    editEmailAddress.requestFocus();
                }
                else if(!ValidationUtil.validateEmailId(strEmail)) {
                    errInfo = getString(R.string.COMMON_ERROR_INVALID_EMAIL_ID);
                    editEmailAddress.requestFocus();
                }
                else if(mPin.equals("") || mPin.isEmpty()) {
                    errInfo = getString(R.string.COMMON_ERROR_EMPTY_PIN);
                    editMPIN.requestFocus();
                }
                else if(mPin.length() < 4) {
                    errInfo = getString(R.string.COMMON_ERROR_INVALID_PIN);
                    editMPIN.requestFocus();
                }
                else if(confirmPin.equals("") || confirmPin.isEmpty()) {
                    errInfo = getString(R.string.COMMON_ERROR_EMPTY_RE_PIN);
                    edConfirmMPIN.requestFocus();
                }
                else if(!mPin.equalsIgnoreCase(confirmPin)) {
                    errInfo = getString(R.string.COMMON_ERROR_INVALID_RE_PIN);
                    edConfirmMPIN.requestFocus();
                }
                else if(securityQuestionId == 0) {
                    errInfo = getString(R.string.COMMON_ERROR_EMPTY_SECURITY_QUES);
                }
                else if(answer.isEmpty()) {
                    errInfo = getString(R.string.COMMON_ERROR_EMPTY_SECURITY_ANS);
                }
                else if(!ValidationUtil.validateAlpha(answer)) {
                    errInfo = getString(R.string.COMMON_ERROR_INVALID_SECURITY_ANS);
                }
                else if (answer.length() > 10) {
                    errInfo = getString(R.string.COMMON_ERROR_INVALID_SECURITY_ANS);
                }
                else if(!checkTnC.isChecked()) {
                    errInfo = getString(R.string.agree_tnc);
                }

                // A null errInfo means every check passed; failures use the non-finishing alert,
                // so the typed values stay on screen.
                if(errInfo != null) {
                    AlertDialogs.alertOKWithOutFinish(this,errInfo);
                }
                else {
                    new RegistrationTask().execute();
                }
            }
        } catch (Exception e) {
            Log.d("Submit", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Reads the fields onClick filled, on a background thread, and hands the reply to funcResp on
     * the UI thread.
     */
    private class RegistrationTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        RegistrationTask() {
            dialog = new ProgressDialog(FirstPartRegistration.this);
        }

        protected void onPreExecute() {
            // A non-cancelable dialog keeps the user from pressing Next again while the request is
            // running.
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.REGISTERING));
        }

        protected String doInBackground(String... args) {
            try {
                // Starts from the device-details JSON and adds the registration fields to it, so
                // the body holds both sets.
                JSONObject json = getDeviceDetails();

                json.put("userType", "C");
                json.put("email", strEmail);
                json.put("phoneCode", strPhoneCode);
                json.put("phoneNumber", strMobile);
                json.put("defaultCurrency", "1");
                json.put("otpModuleName", "Registration");
                json.put("question", securityQuestionId);
                json.put("answer", answer);
                json.put("mPin", mPin);
                json.put("message", "OTP for Registrataion");
                json.put("requestFor", "REGFLOW1");

                return WalletHttpRequest.createHttpsJsonPostRequest(FirstPartRegistration.this, MobileApplication.getInstance().getUrlContext().customerRegistration, json.toString());
            } catch (Exception e) {
                Log.d("RegistrationTask", e.getMessage());
            }
            // Any failure yields null. funcResp then fails to parse it and shows the request-failure
            // alert.
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                // Dismissing is wrapped so that a failure there, which is only logged, cannot stop
                // the finally block from handling the reply.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("RegistrationTask", e.getMessage());
            } finally {
                funcResp(result);
            }
        }
    }

    /**
     * Chooses one of three outcomes: success goes to OTP entry, an error with the
     * already-registered code goes to login, and any other reply shows its message and finishes.
     */
    private void funcResp(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (result != null) {
                int ResponseType = json.getInt("ResponseType");
                String ResponseMessage = json.getString("ResponseMessage");
                String ResponseCode = json.getString("ResponseCode");
                if (ResponseType == ServerCodes.SUCCESS) {
                    requestOTP();
                } else if(ResponseType == ServerCodes.ERROR && ResponseCode.equalsIgnoreCase(ServerCodes.ALREADY_REGISTERED)){
                    Intent i = new Intent(this, LoginScreen.class);
                    // With CLEAR_TOP, if LoginScreen is already in the task, the activities above
                    // it are closed instead of a new copy being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AlertDialogs.intentAlertOkWithFinish(this, ResponseMessage, i);
                } else {
                    AlertDialogs.alertOKWithFinish(this,ResponseMessage);
                }
            }
        } catch (Exception e) {
            Log.d("RegistrationTaskResp", e.getMessage());
            // A reply that cannot be parsed keeps this screen open with its inputs, so Next can be
            // pressed again.
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Packs the validated values, with the same user type "C" that was sent, into ProfileDetails
     * for OtpActivity. This activity is not finished, so it stays under the OTP screen.
     */
    private void requestOTP() {
        ProfileDetails profileDetails = new ProfileDetails();
        profileDetails.setmPin(mPin);
        profileDetails.setPhCode(strPhoneCode);
        profileDetails.setPhoneNo(strMobile);
        profileDetails.setEmail(strEmail);
        profileDetails.setSecQuestion(securityQuestionId);
        profileDetails.setSecAnswer(answer);
        profileDetails.setUserType("C");

        Intent intent = new Intent(FirstPartRegistration.this, OtpActivity.class);
        // The "from_reg" flag is set to true here, and the profile goes under the "profile_detail"
        // key.
        intent.putExtra("from_reg", true);
        intent.putExtra("profile_detail", profileDetails);
        startActivity(intent);
    }

    /**
     * Loads the security questions; when serverReq is 1 it sends nothing and also skips funcQues,
     * so the spinner stays as it was.
     */
    private class GetQuestionTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        GetQuestionTask() {
            dialog = new ProgressDialog(FirstPartRegistration.this);
        }

        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        protected String doInBackground(String... args) {
            try {
                JSONObject json = getDeviceDetails();

                if (serverReq != 1) {
                    json.put("languageId", "1");
                    return WalletHttpRequest.createHttpsJsonPostRequest(FirstPartRegistration.this, MobileApplication.getInstance().getUrlContext().devQuestionList, json.toString());
                }
            } catch (Exception e) {
                Log.d("GetQuestionTask", e.getMessage());
            }
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("GetQuestionTask", e.getMessage());
            } finally {
                if (serverReq != 1) {
                    funcQues(result);
                }
            }
        }
    }

    /**
     * Builds the two parallel lists with a placeholder first, so server row i lands at spinner
     * position i+1. For example, rows with ids "3" and "7" give ids ["0","3","7"], and picking
     * position 2 sets securityQuestionId to 7.
     */
    private void funcQues(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (result != null) {
                int ResponseType = json.getInt("ResponseType");
                String ResponseMessage = json.getString("ResponseMessage");
                // Both lists are cleared together so their indices stay aligned.
                question_list.clear();
                question_id_list.clear();
                question_list.add(getString(R.string.select_any_question));
                question_id_list.add("0");
                if (ResponseType == ServerCodes.SUCCESS) {
                    JSONArray requestedData = json
                            .getJSONArray("RequestedData");
                    for (int i = 0; i < requestedData.length(); i++) {
                        JSONObject jsonObject = requestedData.getJSONObject(i);
                        question_list.add(jsonObject
                                .getString("hintQuestionName"));
                        question_id_list.add(jsonObject
                                .getString("hintQuestionId"));
                    }
                    loadSecurityQuestionsListView();
                    // The SIM number prompt only appears after the questions load successfully.
                    getSimDetails();
                } else {
                    AlertDialogs.alertOKWithFinish(this, ResponseMessage);
                }
            }
        } catch (Exception e) {
            // Unlike the phone-code handler, a failure here only logs: no alert is shown and the
            // activity stays open.
            Log.d("GetQuestionTaskResp", e.getMessage());
        }
    }

    /**
     * The adapter is backed by question_list, so spinner positions also index question_id_list.
     */
    private void loadSecurityQuestionsListView() {
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, question_list);
        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spQuestion.setAdapter(dataAdapter);
    }

    /**
     * After the default back handling, this screen goes to LoginScreen with CLEAR_TOP instead of
     * just closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, LoginScreen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Unlike GetQuestionTask, it ignores serverReq and always sends its request.
     */
    private class GetPhoneCodeListTask extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        GetPhoneCodeListTask() {
            dialog = new ProgressDialog(FirstPartRegistration.this);
        }

        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        protected String doInBackground(String... args) {
            try {
                JSONObject json = getDeviceDetails();
                json.put("languageId", "1");

               return WalletHttpRequest.createHttpsJsonPostRequest(FirstPartRegistration.this, MobileApplication.getInstance().getUrlContext().countryPhoneCodeList, json.toString());

            } catch (Exception e) {
                Log.d("GetPhoneCodeListTask", e.getMessage());
            }
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("GetPhoneCodeListTask", e.getMessage());
            } finally {
                    // Runs in finally so the phone-code reply is handled even if dismissing the
                    // dialog threw.
                    funcPhoneCodeList(result);
            }
        }
    }

    /**
     * Picks one of three messages: slot 1 empty, a SIM with no stored number, or the number with
     * the operator name. Each message goes through customAlert.
     */
    private void getSimDetails () {
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);

        // Read before the slot check, so sim1Number is set even when slot 1 is reported absent,
        // and OK in that dialog still writes it.
        sim1Number = getSimNumber();

        boolean isSim1Absent = telephonyInfo.isSim1Absent();

        if (!isSim1Absent) {
            // With an empty number, pressing OK still writes the empty string over whatever the
            // user typed in the mobile field.
            if (sim1Number.isEmpty() && sim1Number.equals("")) {
                customAlert(getString(R.string.choose_mobile_number), this, getString(R.string.sim_one) + getSimOperatorName() + " : " + getString(R.string.SIM_NUMBER_NOT_FOUND_IN_SIM_SETTINGS));
            } else {
                customAlert(getString(R.string.choose_mobile_number), this, getString(R.string.sim_one) + getSimOperatorName() + " : " + sim1Number);
            }
        } else {
            customAlert(getString(R.string.choose_mobile_number), this, getString(R.string.ERROR_SLOT_ONE_SIM_NOT_DETECTED));
        }

    }

    /**
     * Builds a non-cancelable dialog, so the user has to press OK to close it.
     */
    private void customAlert(String title, final Activity activity, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.ad_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The handler reads sim1Number when OK is pressed, not when the dialog was built.
                if (sim1Number != null) {
                    editMobile.setText(sim1Number);
                }
            }
        });

        alertDialog.show();
    }
}
