/*
 * Shows the receipt for a finished transaction and refreshes the wallet balance under it. onCreate
 * must read the ReceiptDetail extra before initView, because initView fills the views from it.
 * initView also saves the session's user type and email, and the background balance task sends
 * them. That task starts on every onResume, and balanceFunResp handles its reply on the UI thread.
 * The confirm button, the back arrow and the back key each open HomeActivity with CLEAR_TOP and
 * finish this screen.
 */
package com.ss.tarang.Mwallet.transaction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.pojo.ReceiptDetail;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionReceipt extends BaseActivity {

    /**
     * Comes from the "receipt_detail" extra. initView reads it with no null check, so any caller
     * that opens this screen must supply that extra.
     */
    ReceiptDetail receipt;
    /**
     * Set in initView from the session and read later by GetBalanceAmount on its worker thread.
     * onCreate runs before onResume, so the first balance request already has both values.
     */
    private String strUsrType, strEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_receipt);
        TextView txtTitle = findViewById(R.id.text_title);
        txtTitle.setText(getString(R.string.txn_receipt_title));
        receipt = (ReceiptDetail) getIntent().getSerializableExtra("receipt_detail");
        // Must stay after the extra is read, since initView dereferences receipt at once.
        initView();

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TransactionReceipt.this, HomeActivity.class);
                // If HomeActivity is already in the back stack, CLEAR_TOP removes the screens
                // above it instead of stacking a second home screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //balance
        GetBalanceAmount mBalAmntTask = new GetBalanceAmount();
        // Runs on every resume, including a return from another screen, so each visit refetches
        // the balance and shows its own blocking spinner.
        mBalAmntTask.execute();
    }

    private void initView() {
        SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // user type and email
        strUsrType = user.get("user_type");
        strEmail = user.get("email");

        TextView txtName = findViewById(R.id.personName);
        // Removes every double-quote character from the payee name, so "\"ABC\"" is shown as ABC.
        txtName.setText(receipt.getPayeeName().replace("\"", ""));
        TextView txtDate = findViewById(R.id.date);
        txtDate.setText(receipt.getTxnDate());
        TextView txtTxnType = findViewById(R.id.txn_type);
        txtTxnType.setText(getString(R.string.txn_type) + " " + receipt.getTxnType());
        TextView txtID = findViewById(R.id.txn_id);
        txtID.setText(getString(R.string.txn_id) + " " + receipt.getTxnID());
        // The mobile row appears only when the value is non-null; otherwise it is collapsed with
        // GONE, so it takes no space.
        if (receipt.getCustomerMobile() != null) {
            findViewById(R.id.mobile).setVisibility(View.VISIBLE);
            TextView txtMob = findViewById(R.id.mobile);
            txtMob.setText(getString(R.string.txn_receipt_mobile_no) + " " + receipt.getCustomerMobile());
        } else {
            findViewById(R.id.mobile).setVisibility(View.GONE);
        }
        // The account number row follows the same rule. Its label is a literal string rather than
        // a resource.
        if (receipt.getAccountNumber() != null) {
            findViewById(R.id.account_number).setVisibility(View.VISIBLE);
            TextView accNo = findViewById(R.id.account_number);
            accNo.setText("Account Number : " + receipt.getAccountNumber());
        } else {
            findViewById(R.id.account_number).setVisibility(View.GONE);
        }
        TextView txtAmt = findViewById(R.id.amount_value);
        // The amounts are shown as received, prefixed by the currency string. No number formatting
        // is applied.
        txtAmt.setText(getString(R.string.Rs) + " " + receipt.getAmount());
        TextView txtTax = findViewById(R.id.fees_value);
        txtTax.setText(getString(R.string.Rs) + " " + receipt.getTax());
        TextView txtNet = findViewById(R.id.total_amount);
        txtNet.setText(getString(R.string.Rs) + " " + receipt.getTotalAmount());
    }

    @Override
    public void goBack(View view) {
        goHome();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goHome();
    }

    private void goHome(){
        Intent i = new Intent(TransactionReceipt.this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private class GetBalanceAmount extends AsyncTask<String, Void, String> {

        /**
         * Created with the task object on the UI thread in onResume, so it is bound to this
         * activity.
         */
        private final ProgressDialog dialog = new ProgressDialog(TransactionReceipt.this);

        @Override
        protected void onPreExecute() {
            // A non-cancelable spinner keeps the screen blocked until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject requestPojo = getDeviceDetails();
                requestPojo.put("email", strEmail);
                requestPojo.put("userType", strUsrType);
                String balanceURL = MobileApplication.getInstance().getUrlContext().walletBallance;
                return WalletHttpRequest.createHttpsJsonPostRequest(TransactionReceipt.this, balanceURL, requestPojo.toString());
            } catch (Exception e) {
                Log.d("GetBalanceAmount", "" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            balanceFunResp(response);
        }
    }

    /**
     * On SUCCESS, RequestedData is parsed as a JSON array, and each entry whose currency is "1"
     * (case-insensitive) sets the balance text. If several entries match, the last one wins. For
     * example, [{"currency":"1","amountString":"250.00"}] shows "Available Balance :" followed by
     * the currency string and 250.00. Other response types show the server message, a null
     * response does nothing, and parse errors are only logged.
     */
    private void balanceFunResp(String response) {
        try {
            if (response != null) {
                JSONObject json = new JSONObject(response);
                int responseType = json.getInt("ResponseType");
                String responseMessage = json.getString("ResponseMessage");
                if (responseType == ServerCodes.SUCCESS) {
                    String mRequestedData = json.getString("RequestedData");
                    if (mRequestedData != null) {
                        JSONArray jsonArray = new JSONArray(mRequestedData);
                        int numberOfItems = jsonArray.length();
                        for (int i = 0; i < numberOfItems; i++) {
                            JSONObject pojo = jsonArray.getJSONObject(i);
                            if (pojo.getString("currency").equalsIgnoreCase("1")) {
                                TextView tvWallet = findViewById(R.id.receipt_wallet_balance);
                                tvWallet.setText("Available Balance :" + getString(R.string.Rs) + pojo.getString("amountString"));
                            }
                        }
                    }
                } else {
                    AlertDialogs.alertOKWithOutFinish(TransactionReceipt.this, responseMessage);
                }
            }
        } catch (Exception e) {
            Log.d("GetBalanceAmountResp", e.getMessage());
        }
    }
}
