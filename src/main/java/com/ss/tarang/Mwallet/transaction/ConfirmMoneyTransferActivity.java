/*
 * Shows the details of a pending money transfer, passed in as intent extras, and asks for an OTP
 * as soon as it opens. initialise copies the session's phone code and number and the extras into
 * fields. onClick checks the OTP and the connection before it starts confirmTransferTask, which
 * posts those fields as JSON. funcResp then reads the reply: on success it builds a ReceiptDetail,
 * opens TransactionReceipt and closes this screen; otherwise it shows an alert. Because the task
 * and funcResp read the fields, initialise must run before either of them.
 */
package com.ss.tarang.Mwallet.transaction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ConfirmMoneyTransferActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled once by initialise from the session and the extras, except strOTP, which onClick sets
     * from the input on each press.
     */
    private String strToMobile,strMobileNumb,strPhoneCode,strOTP,strMessage,strTaxFee,strFromId,strReqAmtDisp;
    private String strToId,merchantName,strDeductions;
    private EditText edOTP;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_moneytransfer);
        initialise();
        // Runs after initialise, so the views and session values are ready when the OTP request
        // starts.
        new BaseActivity.GetOTPTask().execute("OTP for Send money","SendMoney",ConfirmMoneyTransferActivity.this);
    }

    private void initialise(){

        SessionManager sm = new SessionManager(getApplicationContext());
        HashMap<String, String> user = sm.getUserDetails();

        strMobileNumb = user.get("mobile_number");
        strPhoneCode = user.get("phone_code");

        edOTP = (EditText)findViewById(R.id.edOTP);

        TextView tvToHMobile = (TextView)findViewById(R.id.tv_to_mobile);
        TextView tv_to_merchant_name = (TextView)findViewById(R.id.tv_to_merchant_name);
        TextView tvReqAmt = (TextView)findViewById(R.id.tvReqAmt);
        TextView tvActAmtTaxFee = (TextView)findViewById(R.id.tvActAmtTaxFee);
        TextView tvMessage = (TextView)findViewById(R.id.tvMessage);
        TextView tvDestType = (TextView)findViewById(R.id.tvDestType);

        // With no extras, every transfer field stays null and the views keep their layout text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strToMobile = extras.getString("to_mobile");
            merchantName = extras.getString("merchantName");
            strToId = extras.getString("destinationTypeId");

            String confirm_title_name = extras.getString("confirm_title_name");
            if (confirm_title_name != null) {
                TextView text_title = (TextView)findViewById(R.id.text_title);
                text_title.setText(extras.getString("confirm_title_name"));
            }

            strMessage = extras.getString("message");
            strTaxFee = extras.getString("taxfee");
            strFromId = extras.getString("requestedAmountId");
            strReqAmtDisp = extras.getString("requestedAmount");
            String destinationTypeName = extras.getString("destinationTypeName");
            strDeductions = extras.getString("deductions");

            tvToHMobile.setText(strToMobile);
            // Strips embedded double quotes, so a name sent as "\"Shop\"" shows as Shop.
            tv_to_merchant_name.setText(merchantName.replace("\"",""));
            // Concatenating a char with a String gives a String, so an amount of "100" shows as
            // the Rs string, a space and 100.
            tvReqAmt.setText(getString(R.string.Rs) +' '+strReqAmtDisp);
            tvActAmtTaxFee.setText(getString(R.string.Rs) +' '+strTaxFee);
            tvMessage.setText(strMessage);
            tvDestType.setText(destinationTypeName);

            TextView tvTaxFee = (TextView)findViewById(R.id.tvTaxFee);
            // The "deductions" extra fills tvTaxFee, while "taxfee" fills tvActAmtTaxFee above.
            tvTaxFee.setText(getString(R.string.Rs) +' '+strDeductions);
        }

        btn_submit = (Button)findViewById(R.id.btnSubmit);
        btn_submit.setOnClickListener(this);
    }

    /**
     * The checks run in a fixed order. Empty input gives the empty-OTP error, and "1234" gives the
     * invalid-OTP error. Six or more characters pass with no check of length or digits. Next the
     * connection is tested, and only then does the submit button start the task.
     */
    @Override
    public void onClick(View view) {
        try{
            strOTP = edOTP.getText().toString();
            if(strOTP.isEmpty()){
                AlertDialogs.alertOKWithOutFinish(ConfirmMoneyTransferActivity.this, getString(R.string.ERROR_EMPTY_OTP));
            }
            else if(strOTP != null && strOTP.length()<6){
                AlertDialogs.alertOKWithOutFinish(ConfirmMoneyTransferActivity.this, getString(R.string.ERROR_INVALID_OTP));
            }
            else if (CommonUtils.hasInternet(ConfirmMoneyTransferActivity.this)) {
                if(view == btn_submit) {
                    new confirmTransferTask().execute();
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(ConfirmMoneyTransferActivity.this, getString(R.string.COMMON_ERROR_NETWORK));
            }
        }catch(Exception e){
            Log.d("Submit",e.getMessage());
        }
    }

    /**
     * Shows a non-cancellable progress dialog, builds and posts the confirmation in the
     * background, then dismisses the dialog and hands the raw reply to funcResp on the main
     * thread.
     */
    private class confirmTransferTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(ConfirmMoneyTransferActivity.this);
        private String reqUrl;
        private JSONObject itemJSON;

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }


        @Override
        protected String doInBackground(String... params) {

            try {
                // org.json's put with a null value removes the key, so any extra or session value
                // that is null is left out of the request instead of being sent as null.
                itemJSON = getDeviceDetails();
                itemJSON.put("userType", "C");
                itemJSON.put("phoneCode", strPhoneCode);
                itemJSON.put("phoneNumber", strMobileNumb);
                itemJSON.put("requestedAmount", strReqAmtDisp);
                itemJSON.put("recieverPhoneNo", strToMobile);
                itemJSON.put("destinationType", strToId);
                itemJSON.put("requestedCurrency", strFromId);
                itemJSON.put("message", strMessage);
                itemJSON.put("totalAmountFeeTax",strTaxFee);
                itemJSON.put("deductions",strDeductions);
                itemJSON.put("OTP", strOTP);

                reqUrl = MobileApplication.getInstance().getUrlContext().confirm_money_Transfer;
                // The URL comes from the application's URL context, and the reply string goes to
                // onPostExecute.
                return WalletHttpRequest.createHttpsJsonPostRequest(ConfirmMoneyTransferActivity.this, reqUrl, itemJSON.toString());
            } catch (Exception e) {
                Log.d("confirmTransferTask","" + e.getMessage());
            }
            // A failed request hands null to funcResp, where it ends in the catch and shows the
            // common server error.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissing first keeps the alert or the receipt screen from opening behind the
            // spinner.
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }

            funcResp(result);
        }
    }

    /**
     * Parses the reply and requires "ResponseType" and "ResponseMessage". ServerCodes.SUCCESS
     * leads to the receipt. Any other type shows the server's own message.
     */
    private void funcResp (String strResponse){

        try{
            JSONObject jResponse = new JSONObject(strResponse);
            if (strResponse != null) {
                int responseType = jResponse.getInt("ResponseType");
                String strResPMesg = jResponse.getString("ResponseMessage");
                // The value is unused. The read only requires the key, because a missing
                // "ResponseCode" throws and the whole response is refused with the server error.
                jResponse.getString("ResponseCode");

                // The receipt takes its fields from "RequestedData", except the payee name, which
                // comes from the merchantName extra.
                ReceiptDetail receiptDetail = new ReceiptDetail();

                if (responseType == ServerCodes.SUCCESS) {
                    JSONObject requestedData = jResponse.getJSONObject("RequestedData");
                    if(requestedData != null){

                        receiptDetail.setStatusSuccess(true);
                        // Every key read here is required. If one is missing, getString throws,
                        // the catch shows the common server error, and no receipt is opened.
                        receiptDetail.setTxnDate(requestedData.getString("transactionDate"));
                        receiptDetail.setTxnType(requestedData.getString("transactionTypeName"));
                        receiptDetail.setTxnID(requestedData.getString("transactionId"));
                        receiptDetail.setCustomerMobile(requestedData.getString("recieverPhoneNo"));
                        receiptDetail.setAmount(requestedData.getString("requestedAmount"));
                        receiptDetail.setTax(requestedData.getString("deductions"));
                        receiptDetail.setPayeeName(merchantName);
                        receiptDetail.setTotalAmount(requestedData.getString("totalAmountFeeTax"));

                        Intent intent = new Intent(ConfirmMoneyTransferActivity.this, TransactionReceipt.class);
                        intent.putExtra("receipt_detail",receiptDetail);
                        startActivity(intent);
                        // Finishing removes the OTP screen, so back from the receipt does not
                        // return to a transfer that is already done.
                        finish();
                    }
                }
                else
                {
                    // Uses the non-finishing alert so the user stays here and can enter the OTP
                    // again.
                    AlertDialogs.alertOKWithOutFinish(this,strResPMesg);
                }
            }
        }catch( Exception e ){
            Log.d("confirmTransferResp","" + e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }
}
