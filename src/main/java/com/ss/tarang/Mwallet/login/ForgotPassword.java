/*
 * Lets a customer recover access by giving a phone code, mobile number and security question
 * answer. When online, onCreate starts two background posts: one fills the phone code spinner from
 * the server's country list, and the other fills the question spinner. Submitting a valid form
 * sets serverReq to 1 and runs forgotPwdTask again. That task posts the answer and, on success,
 * opens ChangeMpinScreen with the returned account fields and closes this screen. forgotPwdTask
 * reads serverReq when it builds the request and again when the reply arrives, so this one field
 * decides both the URL and the handler.
 */
package com.ss.tarang.Mwallet.login;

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
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.settings.ChangeMpinScreen;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPassword extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * The question spinner is filled from question_list, and phoneCodSpinner from phoneCode_list,
     * so each spinner position indexes its own list.
     */
    private Spinner spQuestion, phoneCodSpinner;
    private EditText mobileNo, edAnswer;
    private String strQues, strMobile, strAns;
    private Button submit;
    /**
     * Chooses forgotPwdTask's mode: 0 loads the question list, and 1 sends the recovery request.
     * It is read again in onPostExecute, so its value when the reply lands decides which handler
     * runs.
     */
    private int serverReq;
    private String strPhoneCode;
    /**
     * Kept parallel with question_id_list: funcQues adds a name and its id in the same step, so a
     * spinner position maps to the id of the question shown there.
     */
    private final List<String> question_list = new ArrayList<>();
    /**
     * Entry 0 is always "0", paired with the "Select Question" placeholder; onClick rejects
     * position 0 before it reads this list.
     */
    private final List<String> question_id_list = new ArrayList<>();
    /**
     * Holds only the phone code strings, in server order; onClick reads the selected code back by
     * spinner position.
     */
    private final List<String> phoneCode_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        spQuestion = (Spinner) findViewById(R.id.question_spinner);
        mobileNo = (EditText) findViewById(R.id.edMobile);
        edAnswer = (EditText) findViewById(R.id.edAnswer);
        phoneCodSpinner = (Spinner) findViewById(R.id.phone_code_spinner);
        spQuestion.setOnItemSelectedListener(this);
        phoneCodSpinner.setOnItemSelectedListener(this);
        ((TextView) findViewById(R.id.text_title)).setText(R.string.forget_pin_title);
        submit = (Button) findViewById(R.id.btnSubmit);
        submit.setOnClickListener(this);
        // Neither list is requested offline, so both spinners stay empty until the screen is
        // opened again.
        if (CommonUtils.hasInternet(this)) {
            serverReq = 0;
            // The two tasks run separately and may finish in either order; each one fills only its
            // own spinner.
            new GetPhoneCodeListTask().execute();
            new forgotPwdTask().execute();
        } else AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // set text color of spinners
        switch (parent.getId()) {
            // getChildAt(0) is the view showing the current selection, so only the closed
            // spinner's text is recoloured, not the dropdown rows.
            case R.id.question_spinner:
                // Position 0 is the "Select Question" placeholder, so it gets the hint colour to
                // look unselected.
                if (pos == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_text_color_hint));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_edit_text_color));
                }
                break;
            case R.id.phone_code_spinner:
                ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_edit_text_color));
                break;
        }
    }

    /**
     * Fills phoneCode_list from RequestedData[i].country.phoneCode. Any other ResponseType shows
     * the server message through alertOKWithFinish, and a null or unreadable reply the
     * request-failure alert.
     */
    private void funcPhoneCodeList(String result) {
        try {
            JSONObject jsonRootObject = new JSONObject(result);
            if (result != null) {
                int ResponseType = jsonRootObject.getInt("ResponseType");
                String ResponseMessage = jsonRootObject.getString("ResponseMessage");
                // The list is cleared only after ResponseType and ResponseMessage have been read,
                // so a reply missing either key leaves the earlier codes in place.
                phoneCode_list.clear();
                if (ResponseType == ServerCodes.SUCCESS) {
                    /** Get array named RequestedData from json */
                    JSONArray jsonArray = jsonRootObject.getJSONArray("RequestedData");
                    /** Process each json object */
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        final JSONObject json = jsonArray.getJSONObject(i);
                        final String phoneCode = json.getJSONObject("country").getString("phoneCode");
                        phoneCode_list.add(phoneCode);
                    }
                    loadPhoneCodeListView();
                } else {
                    AlertDialogs.alertOKWithFinish(this, ResponseMessage);
                }
            }
        } catch (Exception e) {
            // A null reply or one missing any of these keys ends up here; the phone code spinner
            // keeps its old adapter.
            Log.d("GetPhoneCodeListResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    private void loadPhoneCodeListView() {
        final ArrayAdapter<String> arrayAdapter;
        // The adapter is backed directly by phoneCode_list, so spinner positions match list
        // indexes.
        arrayAdapter = new ArrayAdapter<>(this, R.layout.phone_code_spinner_item, phoneCode_list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        phoneCodSpinner.setAdapter(arrayAdapter);
    }

    private class GetPhoneCodeListTask extends AsyncTask<String, Void, String> {

        /**
         * One dialog per task instance, created with the task, so each run of a task shows its own
         * progress dialog.
         */
        final ProgressDialog dialog = new ProgressDialog(ForgotPassword.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                JSONObject jsonObject = getDeviceDetails();
                jsonObject.put("languageId", "1");
                // The phone codes come from a separate endpoint from the questions, and the
                // language id is hard-wired to "1".
                String url = MobileApplication.getInstance().getUrlContext().countryPhoneCodeList;

                return WalletHttpRequest.createHttpsJsonPostRequest(ForgotPassword.this,
                        url, jsonObject.toString());
            } catch (Exception e) {
                Log.d("GetPhoneCodeListTask", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("GetPhoneCodeListTask", e.getMessage());
            } finally {
                // Runs in finally, so the reply is handled even if dismissing the dialog throws; a
                // failed post hands null on, and funcPhoneCodeList turns that into the
                // request-failure alert.
                funcPhoneCodeList(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == submit) {
                // If no phone codes have loaded, this get throws. The catch at the end of onClick
                // then shows the request-failure alert, and nothing is sent.
                strPhoneCode = phoneCode_list.get(phoneCodSpinner.getSelectedItemPosition());
                String errorMsg = null;
                strAns = edAnswer.getText().toString().trim();
                strMobile = mobileNo.getText().toString().trim();
                int pos = spQuestion.getSelectedItemPosition();

                // Checks run in order and stop at the first failure, so only one message is shown;
                // focus moves to the field that failed where there is one.
                if (strMobile.equals("") || strMobile.isEmpty()) {
                    errorMsg = getString(R.string.COMMON_ERROR_EMPTY_MOBILE_NUM);
                    mobileNo.requestFocus();
                } else if (strMobile.trim().length() < 10 || strMobile.trim().startsWith("0")) {
                    errorMsg = getString(R.string.COMMON_ERROR_INVALID_MOBILE_NUM);
                    mobileNo.requestFocus();
                } else if (pos == 0) {
                    errorMsg = getString(R.string.COMMON_ERROR_SELECT_SECURITY_QUES);
                } else if (strAns.equals("")) {
                    errorMsg = getString(R.string.COMMON_ERROR_EMPTY_SECURITY_ANS);
                    edAnswer.requestFocus();
                } else if (!ValidationUtil.validateAlpha(strAns)) {
                    errorMsg = getString(R.string.COMMON_ERROR_INVALID_SECURITY_ANS);
                    edAnswer.requestFocus();
                } else if (strAns.length() > 10) {
                    errorMsg = getString(R.string.COMMON_ERROR_INVALID_SECURITY_ANS);
                    edAnswer.requestFocus();
                } else {
                    // strQues is set only when every check passes, and it holds the question's
                    // server id, not its text.
                    strQues = question_id_list.get(spQuestion.getSelectedItemPosition());
                }


                if (errorMsg == null) {
                    if (CommonUtils.hasInternet(this)) {
                        // Must be set before execute so doInBackground builds the recovery request
                        // rather than a question list request.
                        serverReq = 1;
                        new forgotPwdTask().execute();
                    } else
                        AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
                } else {
                    AlertDialogs.alertOKWithOutFinish(this, errorMsg);
                }
            }
        } catch (Exception e) {
            Log.d("Submit", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * On ResponseType 1, forwards the RequestedData fields to ChangeMpinScreen. Any other type
     * shows ResponseMessage, and a null or unreadable reply the request-failure alert; both keep
     * the user here.
     */
    private void funcResp(String result) {
        try {
            JSONObject jsonRootObject = new JSONObject(result);
            if (result != null) {
                int ResponseType = jsonRootObject.getInt("ResponseType");
                String ResponseMessage = jsonRootObject.getString("ResponseMessage");
                // The value is not kept, but if the key is missing this throws and the catch shows
                // the request-failure alert, even when ResponseType reports success.
                jsonRootObject.getString("ResponseCode");
                if (ResponseType == ServerCodes.SUCCESS) {
                    JSONObject jsonObject = jsonRootObject.getJSONObject("RequestedData");
                    Intent intent = new Intent(this, ChangeMpinScreen.class);
                    intent.putExtra("forgot_activity",
                            "forgot_activity_value");
                    intent.putExtra("email",
                            jsonObject.getString("email"));
                    intent.putExtra("customerNumber",
                            jsonObject.getString("customerNumber"));
                    intent.putExtra("userType",
                            jsonObject.getString("userType"));
                    intent.putExtra("phoneNumber",
                            jsonObject.getString("phoneNumber"));
                    intent.putExtra("phoneCode",
                            jsonObject.getString("phoneCode"));
                    intent.putExtra("isNewMPIN",
                            jsonObject.getBoolean("isNewMPIN"));
                    startActivity(intent);
                    // Closes the form so Back from the PIN screen does not return to it.
                    finish();
                } else
                    AlertDialogs.alertOKWithOutFinish(this, ResponseMessage);
            }
        } catch (Exception e) {
            // A null reply or a missing field in RequestedData (for example isNewMPIN) throws here,
            // so nothing is opened and the user stays on the form with an alert.
            Log.d("forgotPwdResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    private void funcQues(String result) {
        try {
            JSONObject jsonRootObject = new JSONObject(result);
            if (result != null) {
                int ResponseType = jsonRootObject.getInt("ResponseType");
                String ResponseMessage = jsonRootObject.getString("ResponseMessage");
                // Both lists are rebuilt from scratch, so a repeated load does not duplicate
                // questions.
                question_list.clear();
                question_id_list.clear();
                // The placeholder is added before the ResponseType check, so even a failed load
                // leaves the spinner with one entry at position 0.
                question_list.add("Select Question");
                question_id_list.add("0");
                if (ResponseType == ServerCodes.SUCCESS) {
                    /** Get array named RequestedData from json */
                    JSONArray jsonArray = jsonRootObject.getJSONArray("RequestedData");
                    /** Process each json object */
                    for (int i = 0; i < jsonArray.length(); i++) {

                        final JSONObject json = jsonArray.getJSONObject(i);
                        final String quesName = json.getString("hintQuestionName");
                        final String quesId = json.getString("hintQuestionId");
                        question_list.add(quesName);
                        question_id_list.add(quesId);
                    }
                } else {
                    AlertDialogs.alertOKWithFinish(this,
                            ResponseMessage);
                }
                // Runs on both branches, so the spinner is set even when the server refuses and
                // alertOKWithFinish is shown.
                loadListView();
            }
        } catch (Exception e) {
            Log.d("funcQuesResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * One task class serves both endpoints. The request body always starts from getDeviceDetails,
     * and serverReq adds either the recovery fields or the language id.
     */
    private class forgotPwdTask extends AsyncTask<String, Void, String> {
        final ProgressDialog dialog = new ProgressDialog(ForgotPassword.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... arg0) {

            String strResp;
            try {
                JSONObject jsonObject = getDeviceDetails();
                if (serverReq == 1) {
                    // The user type is fixed to "C", and the question is sent as its id taken from
                    // question_id_list.
                    jsonObject.put("userType", "C");
                    jsonObject.put("question", strQues);
                    jsonObject.put("answer", strAns);
                    jsonObject.put("phoneCode", strPhoneCode);
                    jsonObject.put("phoneNumber", strMobile);
                    String url = MobileApplication.getInstance().getUrlContext().devForgotPwd;
                    strResp = WalletHttpRequest.createHttpsJsonPostRequest(
                            ForgotPassword.this, url,
                            jsonObject.toString());
                } else {
                    jsonObject.put("languageId", "1");
                    String url = MobileApplication.getInstance().getUrlContext().devQuestionList;
                    strResp = WalletHttpRequest.createHttpsJsonPostRequest(
                            ForgotPassword.this, url,
                            jsonObject.toString());
                }
            } catch (Exception e) {
                Log.d("forgotPwdTask", e.getMessage());
                return null;
            }
            return strResp;
        }

        @Override
        protected void onPostExecute(String result) {

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // serverReq is read at reply time; onClick sets it to 1 before starting the recovery
            // request, and a question list reply that arrives after that is sent to funcResp.
            if (serverReq == 1)
                funcResp(result);
            else
                funcQues(result);
        }
    }

    private void loadListView() {
        final ArrayAdapter<String> arrayAdapter;
        // The adapter is backed by question_list, so position 0 shows the placeholder and
        // positions match question_id_list indexes.
        arrayAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_item, question_list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spQuestion.setAdapter(arrayAdapter);
    }
}
