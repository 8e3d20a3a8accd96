/*
 * Collects an SOS payment of a normal amount, an optional bill amount and an optional message, and
 * opens a receipt screen after a short simulated wait. Both amount fields share the same input
 * filter, so only text shaped like an optionally signed number with up to nine integer digits and
 * two decimals can be typed. The submit button runs validation, which shows an alert for the first
 * failing check or, if all pass, starts the loading delay. The delay then hands the validated
 * amount strings to SOSReceipt.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;

public class SOSSendPaymentActivity extends BaseActivity {
    private EditText  editNormalAmount,editBillAmount;
    /**
     * These are set by validation and read later by navigate after the delay, so they must stay
     * fields rather than locals.
     */
    String strNormalAmount,strBillAmount;
    private  EditText edMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_send_payment_activity);
        ((TextView)findViewById(R.id.text_title)).setText("SOS/911");
        editNormalAmount=(EditText)findViewById(R.id.edit_normal_amount);
        editNormalAmount.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only insertions are checked; a pure deletion has end equal to start and is
                // always accepted.
                if (end > start) {
                    String destTxt = dest.toString();
                    // Builds the text as it would look after the edit, so the whole result is
                    // matched rather than the typed characters alone.
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultingTxt.matches("^\\-?(\\d{0,9}|\\d{0,9}\\.\\d{0,2})$")) {
                        // An empty return drops the insertion; for example typing "5" into "12.34"
                        // gives "12.345", which has three decimals and is rejected.
                        return "";
                    }
                }
                // Null accepts the edit unchanged.
                return null;
            }
        }});
        editBillAmount = (EditText)findViewById(R.id.edit_bill_amount);
        editBillAmount.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultingTxt.matches("^\\-?(\\d{0,9}|\\d{0,9}\\.\\d{0,2})$")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        edMessage = (EditText)findViewById(R.id.edMessage);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateSosSendPayment();

            }
        });
    }
    private void validateSosSendPayment(){
        strNormalAmount =editNormalAmount.getText().toString();
        strBillAmount=editBillAmount.getText().toString();
        String message =edMessage.getText().toString();
        String errorMessage = null;
        // Checks run in order and the first failure wins, moving focus to the offending field; "0"
        // is caught here before any parsing.
        if (strNormalAmount.length() <= 0 || strNormalAmount.equals("0")) {
            errorMessage = getString(R.string.ERROR_EMPTY_AMOUNT);
            editNormalAmount.requestFocus();
        } else if (parseAmount(strNormalAmount) < 0.1) {
            errorMessage = getString(R.string.ERROR_INVALID_AMOUNT_FLOAT);
            editNormalAmount.requestFocus();
        }
        else if ((strBillAmount.length() > 0 && strNormalAmount.length() <= 0) || strNormalAmount.equals("0")) {
            errorMessage = getString(R.string.ERROR_EMPTY_AMOUNT);
            editBillAmount.requestFocus();
        }else if(strBillAmount.length() > 0 && parseAmount(strBillAmount)<0.1){
            errorMessage = getString(R.string.ERROR_INVALID_AMOUNT_FLOAT);
            editBillAmount.requestFocus();
        }
        else if(message.length()>0 && message.isEmpty()){
            errorMessage=getString(R.string.ERROR_EMPTY_MESSAGE);
            edMessage.requestFocus();
        }
        else if(message.length()>0 && message.length()>125){
            errorMessage=getString(R.string.ERROR_INVALID_MESSAGE);
            edMessage.requestFocus();
        }
        // With no error message set, every check passed and the payment proceeds.
        if(errorMessage==null)
            showLoading();
        else
            AlertDialogs.alertOKWithOutFinish(this,errorMessage);

    }
    // Partial input such as "-" or "." passes the filter; treat it as an invalid amount
    private float parseAmount(String amount){
        try {
            return Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            return -1f;
        }
    }
    private void showLoading(){

        // The dialog cannot be cancelled, so the user waits the full delay.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.PLEASE_WAIT));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler=new Handler();
        // After 2000 ms the runnable dismisses the dialog and opens the receipt.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               navigate(progressDialog);
            }
        },2000);
    }
    private void navigate(ProgressDialog progressDialog){
        // Dismissing only when showing avoids acting on a dialog that is already gone.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The extra keys carry the amount strings captured during validation; this activity is not
        // finished, so going back returns to the form.
        Intent intent = new Intent(this, SOSReceipt.class);
        intent.putExtra("strNormalAmount",strNormalAmount);
        intent.putExtra("strBillAmount",strBillAmount);
        startActivity(intent);
    }
}
