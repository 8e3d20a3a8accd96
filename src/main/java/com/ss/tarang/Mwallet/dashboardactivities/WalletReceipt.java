/*
 * Displays the wallet balance on a receipt-style screen. onCreate reads an optional toolbar title
 * and service name from the intent. initialise then loads the user type and email from the
 * session, fetches the balance with GetBalanceAmount if the device is online, and wires the OK
 * button. balanceFunResp writes the balance for currency "1" into the view. OK, the toolbar back
 * action and the back key all return to HomeActivity with CLEAR_TOP and finish this screen.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletReceipt extends BaseActivity {

    /**
     * Title and service name come from the intent extras; user type and email come from the
     * session and are sent with the balance request.
     */
    private String strServiceName, strToolBarTitle, strUsrType, strEmail;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_money_receipt);

        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            strToolBarTitle = null;
            strServiceName = null;
        } else {
            strToolBarTitle = extras.getString("key_toolbar_title");
            strServiceName = extras.getString("key_service_name");
        }

        initialise();
    }

    private void initialise() {
        final SessionManager session = new SessionManager(getApplicationContext());
        final HashMap<String, String> user = session.getUserDetails();
        strUsrType = user.get("user_type");
        strEmail = user.get("email");

        // Without connectivity no request is made and only the network alert appears, so the
        // balance view is never filled.
        if (CommonUtils.hasInternet(this))
            new GetBalanceAmount().execute();
        else AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));

        // A missing title falls back to the default wallet balance title; a missing service name
        // leaves the label unchanged.
        if (strToolBarTitle != null)
            ((TextView) findViewById(R.id.text_title)).setText(strToolBarTitle);
        else ((TextView) findViewById(R.id.text_title)).setText(R.string.wallet_balance_title);

        if (strServiceName != null)
            ((TextView) findViewById(R.id.suceess_label)).setText(strServiceName);

        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(WalletReceipt.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                WalletReceipt.this.finish();
            }
        });
    }

    /**
     * Posts the device details plus email and user type to the wallet balance URL; any exception
     * is logged and null is returned instead of a response.
     */
    private class GetBalanceAmount extends AsyncTask<String, Void, String> {

        private final ProgressDialog dialog = new ProgressDialog(WalletReceipt.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(WalletReceipt.this.getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                final JSONObject itemJSON = getDeviceDetails();
                itemJSON.put("email", strEmail);
                itemJSON.put("userType", strUsrType);
                return WalletHttpRequest.createHttpsJsonPostRequest(WalletReceipt.this,
                        MobileApplication.getInstance().getUrlContext().walletBallance, itemJSON.toString());
            } catch (Exception e) {
                Log.d("GetBalanceAmount", "" + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            balanceFunResp(result);
        }
    }

    private void balanceFunResp(final String result) {
        // Parse failures or missing keys are caught and shown as the server-error alert, and a
        // non-success response shows its own message; neither closes the screen.
        try {
            JSONObject jsonResp = new JSONObject(result);
            if (result != null) {
                int responseType = jsonResp.getInt("ResponseType");
                String responseMessage = jsonResp.getString("ResponseMessage");

                if (responseType == ServerCodes.SUCCESS) {
                    // RequestedData is read as a string and re-parsed as an array of per-currency
                    // entries. Only entries whose currency equals "1", ignoring case, update the
                    // view, so with several matches the last one wins. For example,
                    // [{"currency":"2"},{"currency":"1","amountString":"150.00"}] shows the Rs
                    // string followed by 150.00.
                    String requestedData = jsonResp.getString("RequestedData");
                    if (requestedData != null) {
                        final JSONArray ja = new JSONArray(requestedData);
                        int count = ja.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject walletObj = ja.getJSONObject(i);
                            if (walletObj.getString("currency").equalsIgnoreCase("1"))
                                ((TextView) findViewById(R.id.wallet_balance)).setText(
                                        getString(R.string.Rs) + walletObj.getString("amountString"));
                        }
                    }
                } else AlertDialogs.alertOKWithOutFinish(this, responseMessage);
            }
        } catch (Exception e) {
            Log.d("GetBalanceAmountResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(WalletReceipt.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    @Override
    public void goBack(View view) {
        goHome();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; goHome then still starts HomeActivity, so
        // back lands on the home screen.
        super.onBackPressed();
        goHome();
    }

    private void goHome() {
        // CLEAR_TOP removes the activities above an existing HomeActivity in the task, so this
        // receipt and the screens before it are not left behind it.
        Intent intent = new Intent(WalletReceipt.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
