/*
 * Requests an add-money operation with no card details as soon as the screen is created, using the
 * session's user fields and the amount held by MobileApplication. onCreate loads these fields and,
 * when the network is available, starts addMoneyServerCallTask. The task posts to the
 * mWallet_addMoney endpoint in the background and passes the reply to onRazorPayResultFuncResp.
 * That method opens WalletReceipt on success and shows an alert otherwise.
 */
package com.ss.tarang.Mwallet.addmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.dashboardactivities.WalletReceipt;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AddMoneyServerCall extends BaseActivity {

    private String strEmail, strUsrType, strPhoneNum, strPhoneCode, amountMWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields must be set before the task starts, because doInBackground reads them.
        getUserData();
        if (CommonUtils.hasInternet(AddMoneyServerCall.this)) {
            new addMoneyServerCallTask().execute("");
        } else {
            AlertDialogs.alertOKWithOutFinish(AddMoneyServerCall.this, getString(R.string.COMMON_ERROR_NETWORK));
        }
    }

    private void getUserData() {
        SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        this.strPhoneNum = user.get("mobile_number");
        this.strPhoneCode = user.get("phone_code");
        this.strEmail = user.get("email");
        this.strUsrType = user.get("user_type");
        this.amountMWallet = MobileApplication.getInstance().getAddMoneyParametersData();
    }

    /**
     * The wait dialog can't be cancelled, so the user stays on this screen until the reply
     * arrives.
     */
    private class addMoneyServerCallTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(AddMoneyServerCall.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.ADDING_MONEY));
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // Device details from BaseActivity form the base body, with requestedCurrency "1"
                // and no card or source fields. A failure is logged and returns null, which the
                // result handler reports as a server error.
                JSONObject jsonObject = getDeviceDetails();

                jsonObject.put("emailId", strEmail);
                jsonObject.put("userType", strUsrType);
                jsonObject.put("amount", amountMWallet);
                jsonObject.put("phoneCode", strPhoneCode);
                jsonObject.put("phoneNumber", strPhoneNum);
                jsonObject.put("requestedCurrency", "1");
                response = WalletHttpRequest.createHttpsJsonPostRequest(AddMoneyServerCall.this, MobileApplication.getInstance().getUrlContext().mWallet_addMoney, jsonObject.toString());
            } catch (Exception e) {
                Log.d("addMoneyServerCallTask", e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } catch (Exception e) {
                Log.d("addMoneyServerCallTask", e.getMessage());
            } finally {
                // The finally block makes sure the reply is handled even if dismissing the dialog
                // throws.
                onRazorPayResultFuncResp(response);
            }
        }
    }

    private void onRazorPayResultFuncResp(String resp) {
        try {
            // A null response means the request failed. It shows the common server error, as an
            // unreadable one does.
            if (resp != null) {
                JSONObject jsonObjectrep = new JSONObject(resp);
                int responseType = jsonObjectrep.getInt("ResponseType");
                String responseMessage = jsonObjectrep.getString("ResponseMessage");
                // On success, the receipt opens above a cleared task and this screen finishes.
                // Otherwise the server's own message is shown and the screen stays open.
                if (responseType == ServerCodes.SUCCESS) {
                    Intent intent = new Intent(this, WalletReceipt.class);
                    intent.putExtra("key_toolbar_title", "Receipt");
                    intent.putExtra("key_service_name", responseMessage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    AlertDialogs.alertOKWithOutFinish(AddMoneyServerCall.this, responseMessage);
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(AddMoneyServerCall.this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception e) {
            // Malformed JSON or missing keys end here with the same common error as a null reply.
            Log.d("addMoneyTaskResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(AddMoneyServerCall.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }
}
