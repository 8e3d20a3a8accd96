/*
 * Collects a sending country, a sending amount and a receiving country, then hands them to
 * RecipientsFundsTransfer. Both spinners use one adapter built from two resource arrays, countries
 * and currencies, that are read with the same index. Position 0 is a placeholder. onItemSelected
 * updates the currency labels and the shared fields sendingCurr, receivingCurr and
 * strReceivingAmount. The text watcher copies each amount edit into the receiving amount and
 * resets the receiving choice when the amount is cleared. Touch listeners enforce the entry order,
 * country then amount then receiving country, and validateFundTransfer checks the same order
 * before building the extras.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InternationalFundTransfer extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private Spinner sendingFromSpinner, receivingInSpinner;
    private EditText editSendingAmount;
    private TextView editReceivingAmount;
    /**
     * countryLisCurrency is read with spinner positions from countryList, so the currency array
     * needs an entry for every country position.
     */
    private List<String> countryList = new ArrayList<>(), countryLisCurrency = new ArrayList<>();
    private String strReceivingAmount;
    /**
     * Null until the matching spinner reports a selection; set from the currency array, including
     * entry 0 for the placeholder.
     */
    String sendingCurr = null, receivingCurr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.international_fund_transfer);
        initialise();

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFundTransfer();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's child 0 is its displayed item view; the placeholder row gets the hint
        // colour and any real country gets the normal text colour.
        if(position == 0){
            ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_text_color_hint));
        }else{
            ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_edit_text_color));
        }

        switch (parent.getId()){
            case R.id.sending_from_spinner:
                // Even the placeholder stores currency entry 0 in sendingCurr; only the label
                // shows "-" for it.
                sendingCurr = countryLisCurrency.get(sendingFromSpinner.getSelectedItemPosition());
                if(sendingFromSpinner.getSelectedItemPosition() == 0){
                    ((TextView)findViewById(R.id.sending_currency_text)).setText("-");
                    ((TextView)findViewById(R.id.sending_currency_text)).setTextColor(ContextCompat
                            .getColor(this, R.color.app_text_color_hint));
                }else {
                    ((TextView) findViewById(R.id.sending_currency_text)).setText(sendingCurr);
                    ((TextView) findViewById(R.id.sending_currency_text)).setTextColor(
                            ContextCompat.getColor(this, R.color.app_edit_text_color));
                }

                break;
            case R.id.receiving_in_spinner:
                strReceivingAmount = editSendingAmount.getText().toString();
                receivingCurr = countryLisCurrency.get(receivingInSpinner.getSelectedItemPosition());
                if(receivingInSpinner.getSelectedItemPosition() == 0){
                    ((TextView)findViewById(R.id.receiving_currency_text)).setText("-");
                    ((TextView)findViewById(R.id.receiving_currency_text)).setTextColor(ContextCompat
                            .getColor(this, R.color.app_text_color_hint));
                }else {
                    ((TextView) findViewById(R.id.receiving_currency_text)).setText(receivingCurr);
                    ((TextView) findViewById(R.id.receiving_currency_text)).setTextColor(
                            ContextCompat.getColor(this, R.color.app_edit_text_color));
                }
                // sendingCurr is set by any sending selection, the placeholder included, so the
                // index check is what requires a real sending country. No conversion happens: an
                // amount of "150.5" is shown as "150.5" on the receiving side.
                int index = sendingFromSpinner.getSelectedItemPosition();
                if(sendingCurr != null && index != 0){
                    strReceivingAmount = editSendingAmount.getText().toString();
                    editReceivingAmount.setText(strReceivingAmount);
                }
                break;
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    private void initialise()
    {
        ((TextView)findViewById(R.id.text_title)).setText("International Fund Transfer");
        editSendingAmount = (EditText)findViewById(R.id.sending_amount);
        // Rejects edits that would make the amount text malformed, judging the whole text as it
        // would be after the edit.
        editSendingAmount.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {

                        // end > start only when characters are being inserted; pure deletions skip
                        // the check and are always allowed.
                        if (end > start) {

                            String destTxt = dest.toString();
                            // Rebuilds the text after the edit: the old text up to dstart, the
                            // inserted characters, then the old text from dend.
                            String resultingTxt = destTxt.substring(0, dstart)
                                    + source.subSequence(start, end)
                                    + destTxt.substring(dend);
                            // Allows an optional leading minus, then up to 9 digits, or up to 9
                            // digits, a dot and up to 2 decimals. "123456789.99" passes, while
                            // "1234567890" and "1.234" are refused. Returning "" drops the
                            // insertion; null keeps it as typed.
                            if (!resultingTxt
                                    .matches("^\\-?(\\d{0,9}|\\d{0,9}\\.\\d{0,2})$")) {
                                return "";
                            }
                        }
                        return null;
                    }

                }
        });
        editReceivingAmount = (TextView)findViewById(R.id.receiving_amount);
        editSendingAmount.addTextChangedListener(mTextWatcher);
        // On release with the placeholder still chosen as sending country, it shows an alert and
        // returns true to consume the event. Returning false lets the EditText handle the touch
        // normally.
        editSendingAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if(sendingFromSpinner.getSelectedItemPosition() == 0) {
                        AlertDialogs.alertOKWithOutFinish(InternationalFundTransfer.this,
                                "Please first select your sending country");
                        return true;
                    }

                    return false;
                }
                return false;
	            }
        });
        // The touch listeners and text watcher above read these spinner fields only when they
        // fire, which happens after initialise has assigned them.
        sendingFromSpinner = (Spinner)findViewById(R.id.sending_from_spinner);
        receivingInSpinner = (Spinner)findViewById(R.id.receiving_in_spinner);
        receivingInSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if(editSendingAmount.getText().toString().length()== 0){
                        // The spinner stays disabled while the alert is up. The dialog's OK button
                        // in alertOKWithOutFinishForFT enables it again.
                        receivingInSpinner.setEnabled(false);
                        alertOKWithOutFinishForFT(InternationalFundTransfer.this, "Please " +
                                "enter the sending amount first");
                        return true;
                    }else{
                        receivingInSpinner.setEnabled(true);
                    }
                    return false;
                }
                return false;
            }
        });
        //country names and currencies from the resources
        countryList = Arrays.asList(getResources().getStringArray(R.array.country_list));
        // Countries and currencies are paired by index; see the countryLisCurrency field.
        countryLisCurrency = Arrays.asList(getResources().getStringArray(R.array.country_list_currency));

        // Both spinners share this adapter, so the same country appears at the same position in
        // each, and the placeholder is position 0 in both.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.custom_spinner_item, countryList);
        // A spinner reports its initial selection once laid out, so onItemSelected runs for
        // position 0 on each spinner and sets sendingCurr and receivingCurr to currency entry 0.
        populateCountryListSending(adapter);
        populateCountryListReceiving(adapter);
    }

    private void populateCountryListSending(ArrayAdapter<String> adapter)
    {
        adapter .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sendingFromSpinner.setAdapter(adapter);
        sendingFromSpinner.setOnItemSelectedListener(this);
    }
    private void populateCountryListReceiving(ArrayAdapter<String> adapter)
    {
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        receivingInSpinner.setAdapter(adapter);
        receivingInSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Keeps the receiving amount equal to the sending amount on every edit, after the input filter
     * has accepted the change.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            String sendingAmount = editSendingAmount.getText().toString();
            // Clearing the amount resets the receiving spinner to its placeholder, so no receiving
            // country stays chosen without an amount. Otherwise a chosen receiving country gets
            // the new amount.
            if(sendingAmount.length() == 0){
                // setSelection(0) fires onItemSelected only when the position actually changes.
                // With a sending country chosen, that callback then copies the empty amount, which
                // blanks the receiving amount.
                receivingInSpinner.setSelection(0);
            }else if(receivingInSpinner.getSelectedItemPosition() != 0){
                strReceivingAmount = sendingAmount;
                editReceivingAmount.setText(strReceivingAmount);
            }
        }
    };

    private void validateFundTransfer()
    {
        // Position 0 in either spinner means no country has been chosen.
        int indexSenderNo = sendingFromSpinner.getSelectedItemPosition();
        int indexReceivinNo = receivingInSpinner.getSelectedItemPosition();
        String sendingAmount = editSendingAmount.getText().toString();
        String error_msg = null;
        // Checks run in order and only the first failure is reported. validateAmount rejects an
        // empty, signed or digit-less amount, and startsWith("0") rejects "0", "05" and "0.5".
        if (indexSenderNo == 0)
        {
            error_msg = "Please select your country";
        }
        else if(!ValidationUtil.validateAmount(sendingAmount) || sendingAmount.startsWith("0"))
        {
            error_msg = "Please enter valid amount";
        }
        else if (indexReceivinNo == 0)
        {
            error_msg = "Please select receiving country";
        }

        if (error_msg != null)
        {
            AlertDialogs.alertOKWithOutFinish(this, error_msg);
        }
        else
        {
            Intent recipients_IFT = new Intent(this, RecipientsFundsTransfer.class);
            // Extras take the form "<currency> <amount>". strReceivingAmount holds the sending
            // amount as of the receiving-spinner selection or the last amount edit after it.
            recipients_IFT.putExtra("strSendingAmount", sendingCurr + " " + sendingAmount);
            recipients_IFT.putExtra("strReceivingAmount", receivingCurr + " " + strReceivingAmount);
            startActivity(recipients_IFT);
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way to close it, and OK always enables the
     * receiving spinner again. It acts on this activity's spinner whatever Activity is passed as
     * c.
     */
    public void alertOKWithOutFinishForFT(Activity c, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("m-Wallet Tarang");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(c.getString(R.string.ad_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                receivingInSpinner.setEnabled(true);
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
