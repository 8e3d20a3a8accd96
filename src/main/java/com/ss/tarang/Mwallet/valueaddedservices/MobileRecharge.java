/*
 * Collects a mobile number, an operator and an amount, checks them, and then opens RechargeSummary
 * with those three values. onCreate wires the views, limits the amount field as the user types,
 * and fills the operator spinner from a string array. The spinner callbacks record the chosen
 * operator's text and position, which validation and the summary read later. A Proceed tap runs
 * validation, then showLoading, then goToRechargeSummary, in that order. The last step runs two
 * seconds later, behind a progress dialog.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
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

/**
 * <p/>
 * This class is used to Mobile Recharge
 **/
public class MobileRecharge extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private EditText ed_mobile_number, ed_amount;
    private Spinner mobileOperators;
    /**
     * Backs the operator spinner; onCreate replaces it with the fixed-size list that Arrays.asList
     * returns, so entries cannot be added or removed.
     */
    private List<String> serviceProvidersList = new ArrayList<String>();
    /**
     * Text of the chosen operator, set by the spinner callbacks and passed to the summary screen;
     * stays null until the first selection callback runs.
     */
    private String strSelectionInput;
    /**
     * Index of the chosen operator; validation treats index 0, the first resource entry, as no
     * operator chosen.
     */
    private int mobileOperatorsPos;
    /**
     * Captured by validation and read again by goToRechargeSummary after the delay, so the summary
     * shows the values as they were when Proceed was tapped.
     */
    private String strMobile, strAmount;

    /*** Overrides methods ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_recharge);

        findViewById(R.id.btn_proceed).setOnClickListener(this);

        ed_mobile_number = (EditText) findViewById(R.id.ed_mobile_number);

        ed_amount = (EditText) findViewById(R.id.ed_amount);
        // Rejects any keystroke or paste that would leave the field outside the pattern: an
        // optional minus sign, up to nine digits, then optionally a dot and at most two decimals.
        ed_amount.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                if (end > start) {
                    String destTxt = dst.toString();
                    // Builds the text the field would hold after the edit by splicing the new
                    // characters into the current text between dstart and dend.
                    String resultingTxt = destTxt.substring(0, dstart) + src.subSequence(start, end) + destTxt.substring(dend);
                    // Returning an empty string drops the edit and returning null keeps it; with
                    // 12.3 present, typing 4 gives 12.34 and is kept, and typing 5 after that
                    // gives 12.345 and is dropped.
                    return !resultingTxt.matches("^\\-?(\\d{0,9}|\\d{0,9}\\.\\d{0,2})$") ? "" : null;
                }
                // Pure deletions, where end equals start, skip the check, so the field can always
                // be cleared.
                return null;
            }
        }});

        mobileOperators = (Spinner) findViewById(R.id.spn_mobile_operator);

        // The resource order sets the spinner positions, and position 0 is the entry that
        // validation refuses.
        serviceProvidersList = Arrays.asList(getResources().getStringArray(R.array.service_providers_list));
        ArrayAdapter<String> serviceRegionAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, serviceProvidersList);
        serviceRegionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mobileOperators.setAdapter(serviceRegionAdapter);
        mobileOperators.setOnItemSelectedListener(this);

        ((TextView)findViewById(R.id.prepaid)).setOnClickListener(this);
        ((TextView)findViewById(R.id.postpaid)).setOnClickListener(this);

        // TexView Mobile Recharge
        ((TextView) findViewById(R.id.text_title)).setText(R.string.mobile_recharge_title);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        mobileOperators.setSelection(i);
        // Records both the text and the index: validation checks the index and the summary screen
        // shows the text.
        strSelectionInput = (String) mobileOperators.getSelectedItem();
        mobileOperatorsPos = mobileOperators.getSelectedItemPosition();
        // Child 0 of the spinner is the view showing the current choice; it gets the hint color
        // while the first entry is selected and the normal text color otherwise.
        if (i == 0) {
            ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_text_color_hint));
        } else {
            ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_edit_text_color));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Fallback text when the spinner reports no selection.
        strSelectionInput = "Select Operator";
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_proceed:
                validation();
                break;

            // Prepaid and postpaid only swap the selected and unselected radio icons; the choice
            // is not stored in any field or passed to the summary.
            case R.id.prepaid:
                ((TextView)findViewById(R.id.prepaid)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_selected, 0, 0, 0);
                ((TextView)findViewById(R.id.postpaid)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_unselect, 0, 0, 0);
                break;

            case R.id.postpaid:
                ((TextView)findViewById(R.id.postpaid)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_selected, 0, 0, 0);
                ((TextView)findViewById(R.id.prepaid)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_unselect, 0, 0, 0);
                break;

            default:
                break;
        }
    }

    /*** End of Overrides methods ***/


    /**
     * This method is used for validations
     **/
    private void validation() {

        strMobile = ed_mobile_number.getText().toString();
        strAmount = ed_amount.getText().toString();

        // Checks run in order and only the first failure is shown. The number must have at least
        // ten characters after trimming and must not begin with 0, so a ten-digit number starting
        // with 0 is refused.
        if (strMobile.isEmpty() || strMobile.trim().length() < 10 || strMobile.trim().startsWith("0")) {
            AlertDialogs.alertOKWithOutFinish(this, "Please enter valid mobile number.");
        } else if (mobileOperatorsPos == 0) {
            AlertDialogs.alertOKWithOutFinish(this, "Please select the mobile operator.");
        } else if (!ValidationUtil.validateAmount(strAmount) || strAmount.startsWith("0")) {
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.ERROR_EMPTY_AMOUNT));
        } else {
            showLoading();
        }
    }

    /**
     * This method is used for Show Loading
     **/
    private void showLoading() {
        final ProgressDialog ringProgressDialog = new ProgressDialog(this);
        ringProgressDialog.setMessage(getString(R.string.PLEASE_WAIT));
        // Not cancelable, so back or an outside touch cannot close it while the delayed step is
        // pending.
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();

        // A Handler made here posts to the UI thread's looper, so the Runnable runs there after
        // 2000 ms and may start an activity.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                goToRechargeSummary(ringProgressDialog);
            }
        }, 2000);
    }

    /**
     * This method is used for go to Recharge Summary
     **/
    private void goToRechargeSummary(ProgressDialog progress) {
        if (progress.isShowing())
            progress.dismiss();
        Intent mRecharge = new Intent(this, RechargeSummary.class);
        // These keys must match the ones RechargeSummary.onCreate reads: amount, mobile_num and
        // service_provider.
        mRecharge.putExtra("amount", strAmount);
        mRecharge.putExtra("mobile_num", strMobile);
        mRecharge.putExtra("service_provider", strSelectionInput);
        startActivity(mRecharge);
    }
}
