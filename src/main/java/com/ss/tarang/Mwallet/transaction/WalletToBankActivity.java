/*
 * Confirms a transfer from the wallet to a bank account. The details arrive as Intent extras, are
 * shown, and are posted to the server when the confirm button is pressed. initialise saves the
 * session phone code and mobile number and each extra into fields. ConfirmMoneyTransferTaskToBank
 * reads those fields on its worker thread. funcTransferToBank handles the reply on the UI thread.
 * On the confirmation code it builds a ReceiptDetail from the reply and opens TransactionReceipt
 * with it.
 */
package com.ss.tarang.Mwallet.transaction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.pojo.ReceiptDetail;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONObject;

public class WalletToBankActivity extends BaseActivity {

    /**
     * Written once in initialise and only read afterwards. Any of them is null when its extra or
     * session entry is absent. JSONObject.put with a null value leaves that key out of the
     * request.
     */
    private String strMobileNumb, strPhoneCode, strAccountName, strAccountNumber, strAmount, strDeductions, strIFSCCode, strMessage, strAmountFeeTax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_to_bank_activity);
        initialise();
    }

    private void initialise() {
        TextView textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText("Wallet To Bank");

        SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        strMobileNumb = user.get("mobile_number");
        strPhoneCode = user.get("phone_code");

        Button btn = (Button) findViewById(R.id.btn_confirm);

        final TextView tvName = (TextView) findViewById(R.id.account_holder_name);
        final TextView tvAccNumb = (TextView) findViewById(R.id.account_holder_number);
        final TextView tvIFSC = (TextView) findViewById(R.id.ifsc_code);
        final TextView tvAmountTaxFee = (TextView) findViewById(R.id.amount_fee_tax);
        final TextView tvMessage = (TextView) findViewById(R.id.msg);
        final TextView tvAmount = (TextView) findViewById(R.id.requested_amount);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The deductions value is never displayed. It is only sent in the request.
            strDeductions = b.getString("deductions");

            // requestedAmount is read twice: into this field for the request, and into a local
            // below for display.
            strAmount = b.getString("requestedAmount");
            strAccountName = b.getString("accountHolderName");
            if (strAccountName != null) {
                // Each view is set only when its extra is present; otherwise it keeps its layout
                // text.
                tvName.setText(strAccountName);
            }

            strAccountNumber = b.getString("accountNumber");
            if (strAccountNumber != null) {
                tvAccNumb.setText(strAccountNumber);
            }

            String reqAmnt = b.getString("requestedAmount");
            if (reqAmnt!= null) {
                tvAmount.setText(reqAmnt);
            }

            strIFSCCode = b.getString("ifscCode");
            if (strIFSCCode != null) {
                tvIFSC.setText(strIFSCCode);
            }

            strAmountFeeTax = b.getString("totalAmountFeeTax");
            if (strAmountFeeTax != null) {
                tvAmountTaxFee.setText(strAmountFeeTax);
            }

            strMessage = b.getString("remarks");
            if (strMessage != null) {
                tvMessage.setText(strMessage);
            }
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, no request starts and only the network error alert is shown.
                if (CommonUtils.hasInternet(WalletToBankActivity.this)) {
                    // onPreExecute runs inside execute, so the non-cancelable dialog appears
                    // immediately and covers the button until the reply is handled.
                    new ConfirmMoneyTransferTaskToBank().execute();
                } else {
                    AlertDialogs.alertOKWithOutFinish(WalletToBankActivity.this, getString(R.string.COMMON_ERROR_NETWORK));
                }
            }
        });
    }

    private class ConfirmMoneyTransferTaskToBank extends AsyncTask<String, Void, String> {

        private String serverUrl;
        private final ProgressDialog dialog = new ProgressDialog(WalletToBankActivity.this);

        @Override
        protected void onPreExecute() {
            //start dialog
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject requestObject = getDeviceDetails();

                // userType, requestedCurrency and destinationType are fixed literals sent as they
                // are, not values taken from the session or the extras.
                requestObject.put("phoneCode", strPhoneCode);
                requestObject.put("phoneNumber", strMobileNumb);
                requestObject.put("userType", "C");
                requestObject.put("requestedCurrency", "1");
                requestObject.put("destinationType", "3");
                requestObject.put("accountHolderName", strAccountName);
                requestObject.put("accountNumber", strAccountNumber);
                // The amount is sent as a number while the other values are sent as strings. A
                // missing or non-numeric amount throws here, the task returns null, and the
                // common server error is shown after the spinner closes.
                requestObject.put("requestedAmount", Double.parseDouble(strAmount));
                requestObject.put("deductions", strDeductions);
                requestObject.put("totalAmountFeeTax", strAmountFeeTax);
                requestObject.put("ifscCode", strIFSCCode);
                requestObject.put("remarks", strMessage);

                // Looked up from the application's URL context at send time, not when the activity
                // is created.
                serverUrl = MobileApplication.getInstance().getUrlContext().confirm_money_to_bank;

                return WalletHttpRequest.createHttpsJsonPostRequest(WalletToBankActivity.this, serverUrl, requestObject.toString());
            } catch (Exception ex) {
                Log.d("TransferTaskToBank", "" + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // The finally block ensures the reply is processed even if dismissing the dialog
            // throws.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                Log.d("TransferTaskToBank", ex.getMessage());
            } finally {
                //process response..
                funcTransferToBank(response);
            }
        }
    }

    /**
     * Only ResponseType 1 with code "M0054" leads to the receipt; ResponseType 1 with any other
     * code does nothing. Any other type shows the server message, and a null or unreadable
     * response the common server error.
     */
    private void funcTransferToBank(String response) {
        try {
            if (response != null) {
                JSONObject json = new JSONObject(response);
                int responseType = json.getInt("ResponseType");
                String responseMessage = json.getString("ResponseMessage");
                // ResponseCode is required even on failure. A reply without it throws and shows
                // the common server error instead of the server message.
                String responseCode = json.getString("ResponseCode");
                if (responseType == ServerCodes.SUCCESS) {
                    if (responseCode.equalsIgnoreCase(ServerCodes.MONEY_TO_BANK_CONFIRM)) {
                        // Each receipt field is read with getString, so a missing key throws and
                        // the receipt is skipped for the common server error.
                        JSONObject requester = json.getJSONObject("RequestedData");
                        // json object to ReceiptDetail
                        ReceiptDetail receiptDetail = new ReceiptDetail();
                        if (requester != null) {
                            // Marked successful because this branch is reached only with the
                            // confirmation code.
                            receiptDetail.setStatusSuccess(true);
                            receiptDetail.setTxnDate(requester.getString("transactionDate"));
                            receiptDetail.setTxnType(requester.getString("transactionTypeName"));
                            receiptDetail.setTxnID(requester.getString("transactionId"));
                            receiptDetail.setAmount(requester.getString("requestedAmount"));
                            // The account number fills the row that TransactionReceipt shows only
                            // when the value is non-null.
                            receiptDetail.setAccountNumber(requester.getString("accountNumber"));
                            receiptDetail.setTax(requester.getString("deductions"));
                            // The account holder becomes the receipt's payee name, from which
                            // TransactionReceipt strips double quotes.
                            receiptDetail.setPayeeName(requester.getString("accountHolderName"));
                            receiptDetail.setTotalAmount(requester.getString("totalAmountFeeTax"));

                            //start next intent
                            Intent i = new Intent(WalletToBankActivity.this, TransactionReceipt.class);
                            // The key must match the one TransactionReceipt reads with
                            // getSerializableExtra.
                            i.putExtra("receipt_detail", receiptDetail);
                            startActivity(i);
                            // Finishing removes this confirmation screen from the back stack, so
                            // the confirmed transfer cannot be reached again by going back.
                            finish();
                        }
                    }
                } else {
                    // Inside this outer-class method, this is the activity, so the alert attaches
                    // to this screen.
                    AlertDialogs.alertOKWithOutFinish(this, responseMessage);
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception e) {
            Log.d("funcTransferToBank", "" + e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }
}
