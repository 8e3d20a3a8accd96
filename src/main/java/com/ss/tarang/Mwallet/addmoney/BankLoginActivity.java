/*
 * Collects net-banking sign-in input for the bank named in the launching intent, then acts
 * according to the confirm_title_name extra. In Wallet mode it posts an add-money request; in
 * international_travel mode it shows a timed wait and then opens the travel receipt. onCreate
 * reads the bank name and mode, and getUserData fills the session and amount fields that
 * addMoneyServerCallTask later puts into its JSON body. On submit, validateBankLogin checks both
 * inputs are non-blank, and the task posts off the main thread and passes the raw reply to
 * onAddMoneyResultFuncResp.
 */
package com.ss.tarang.Mwallet.addmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.dashboardactivities.WalletReceipt;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.valueaddedservices.WalletReceiptInternationalTravel;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class BankLoginActivity extends BaseActivity
{
    private EditText edMobileNumber;
    private EditText edPassword;
    /**
     * Session values loaded once by getUserData and copied into the add-money request body.
     */
    private String strUsrType;
    private String strEmail;
    private String strPhoneCode;
    private String strPhoneNum;
    /**
     * Amount text read from the application singleton when the screen is created; a later change
     * there is not seen by this screen.
     */
    private String amountMWallet;
    /**
     * Used both as the screen title and as the request's sourceName.
     */
    private String bankName;
    /**
     * Mode taken from confirm_title_name: Wallet posts the request, international_travel goes to
     * the timed receipt, and any other value does nothing on submit.
     */
    private String activityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_login_activity);
        // getExtras is dereferenced here before the null check below, so the launching intent must
        // carry extras.
        bankName = getIntent().getExtras().getString("bank_name");
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(bankName);
        edMobileNumber = (EditText) findViewById(R.id.ed_mobile_number);
        edPassword = (EditText) findViewById(R.id.edPassword);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activityName = bundle.getString("confirm_title_name");
        }
        // Must run before any submit, so that the task finds the session values and amount already
        // set.
        getUserData();
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateBankLogin();
            }
        });
    }

    private void getUserData() {
        SessionManager manager = new SessionManager(getApplicationContext());
        HashMap<String, String> details = manager.getUserDetails();
        strPhoneNum = details.get("mobile_number");
        strPhoneCode = details.get("phone_code");
        strEmail = details.get("email");
        strUsrType = details.get("user_type");
        amountMWallet = MobileApplication.getInstance().getAddMoneyParametersData();
    }

    /**
     * validating bank login
     */
    private void validateBankLogin() {
        String mobNumber = edMobileNumber.getText().toString().trim();
        String password = edPassword.getText().toString().trim();
        String message = null;
        // trim() has already removed surrounding spaces, so input made only of spaces counts as
        // empty.
        if (mobNumber.equals("") || mobNumber.isEmpty()) {
            message = "please enter user name";
            edMobileNumber.requestFocus();
        } else if (password.equals("") || password.isEmpty()) {
            message = "please enter the password";
            edPassword.requestFocus();
        }
        // Only the first failing field is reported, and the user name is checked before the
        // password.
        if (message != null) {
            AlertDialogs.alertOKWithOutFinish(this, message);
        } else {
            if (activityName.equalsIgnoreCase("Wallet")) {
                if (CommonUtils.hasInternet(this)) {
                    // A fresh task is made on each tap because an AsyncTask instance can execute
                    // only once.
                    new addMoneyServerCallTask().execute();
                } else {
                    AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
                }
            } else if (activityName.equalsIgnoreCase("international_travel")) {
                showLoading();
            }
        }
    }

    /**
     * Async task to persist the add money details to the server
     */
    private class addMoneyServerCallTask extends AsyncTask<String, Void, String> {
        /**
         * Built with the activity as context because a dialog needs the activity's window.
         */
        private final ProgressDialog dialog = new ProgressDialog(BankLoginActivity.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setCancelable(false);
            this.dialog.show();
            this.dialog.setMessage(getString(R.string.ADDING_MONEY));
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Starts from the device details object that BaseActivity builds, then adds the
                // account, amount and source fields.
                JSONObject jsonObject = getDeviceDetails();
                jsonObject.put("emailId", strEmail);
                jsonObject.put("userType", strUsrType);
                jsonObject.put("amount", amountMWallet);
                jsonObject.put("phoneCode", strPhoneCode);
                jsonObject.put("phoneNumber", strPhoneNum);
                // A random UUID gives each submission its own order id, so two taps send two
                // distinct orders.
                jsonObject.put("orderId", UUID.randomUUID().toString());
                jsonObject.put("requestedCurrency", "1");
                jsonObject.put("saveCard", false);
                jsonObject.put("sourceMode", "NETBANKING");
                jsonObject.put("sourceName", bankName);
                // Blocking HTTPS POST on the worker thread; the returned reply, or null from the
                // catch below, is passed to onPostExecute.
                return WalletHttpRequest.createHttpsJsonPostRequest(BankLoginActivity.this, MobileApplication.getInstance().getUrlContext().mWallet_addMoney, jsonObject.toString());
            } catch (Exception e) {
                // Any failure, including building the JSON, yields null, which the response
                // handler reports as a server error.
                Log.d("addMoneyServerCallTask", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("addMoneyServerCallTask", e.getMessage());
            } finally {
                // Placed in finally so the reply is still handled if dismissing the dialog throws.
                onAddMoneyResultFuncResp(result);
            }
        }

    }

    private void showLoading() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.PLEASE_WAIT));
        dialog.setCancelable(false);
        dialog.show();
        // The Handler is created on the main thread, so goToReceipt runs on the UI thread after
        // 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                goToReceipt(dialog);
            }
        }, 2000);
    }

    private void goToReceipt(ProgressDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent(this, WalletReceiptInternationalTravel.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish removes this screen, so going back from the receipt does not return to the
        // sign-in form.
        finish();
    }

    /**
     * ResponseType 1 opens the receipt, with the server message passed as the service name. Any
     * other type shows that message in an alert, and a null result the common server error.
     * Malformed JSON is only logged.
     */
    private void onAddMoneyResultFuncResp(String result) {
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                // getInt and getString throw when a key is missing, which lands in the catch,
                // where nothing is shown to the user.
                int responseType = jsonObject.getInt("ResponseType");
                String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseType == ServerCodes.SUCCESS) {
                    Intent intent = new Intent(this, WalletReceipt.class);
                    intent.putExtra("key_toolbar_title", "Receipt");
                    intent.putExtra("key_service_name", responseMessage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    AlertDialogs.alertOKWithOutFinish(this, responseMessage);
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception e) {
            Log.d("addMoneyTaskResp", e.getMessage());
        }
    }

}
