/*
 * Collects a journey date, passport number, destination country and currency for an international
 * travel top-up, shows the user's name, phone, email and pending amount, and sends the user to a
 * net banking, card or wallet payment screen. onCreate loads the session user data first, because
 * setValues writes it into the views; it then builds the date picker and fills both spinners.
 * Picking a date stores both that date and today's date at day precision. Tapping a payment option
 * checks every input in a fixed order and starts the chosen screen only when no check fails.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.addmoney.AddCardActivity;
import com.ss.tarang.Mwallet.addmoney.ChooseWalletActivity;
import com.ss.tarang.Mwallet.addmoney.SelectBankActivity;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.utils.ValidationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * This class is Handle International Transaction Activity
 * 1) Check User Data ie. Phone Number and Email
 **/
public class PaymentOptionsInternationalTravel extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private TextView journeyDate;
    private EditText editPassportNumber;
    /**
     * Day/month/year pattern in the US locale; used to display the picked date and to drop the
     * time of day by formatting and parsing back.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Built once in setDateTimeField and shown when the date text is tapped.
     */
    private DatePickerDialog journeyDatePickerDialog;
    private Spinner countryToVisitSpinner, currencySpinner;
    private String strPhoneNum, strEmail, strName;
    private List<String> countryList = new ArrayList<String>();
    private List<String> currencyList = new ArrayList<String>();
    /**
     * Both are set together in onDateSet and stay null until a date is picked; the date checks in
     * onClick compare them.
     */
    private Date mJourneyDate = null;
    private Date mTodayDate = null;

    /**
     * Override methods
     ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_options_international_travel);

        countryToVisitSpinner = (Spinner) findViewById(R.id.country_to_visit_spinner);
        countryToVisitSpinner.setOnItemSelectedListener(this);
        currencySpinner = (Spinner) findViewById(R.id.currency_convert_to_spinner);
        currencySpinner.setOnItemSelectedListener(this);
        journeyDate = (TextView) findViewById(R.id.depart_on);

        editPassportNumber = (EditText) findViewById(R.id.edit_passport_number);

        LinearLayout net_banking = (LinearLayout) findViewById(R.id.net_banking);
        LinearLayout add_card = (LinearLayout) findViewById(R.id.add_card);
        LinearLayout wallet = (LinearLayout) findViewById(R.id.wallet);

        wallet.setOnClickListener(this);
        net_banking.setOnClickListener(this);
        add_card.setOnClickListener(this);

        // Must run before setValues, which reads the name, phone and email this fills.
        getUserData();
        // Also makes the date text clickable, so the picker exists before any tap can reach
        // onClick.
        setDateTimeField();
        setValues();

        populateCountryList();
        populateCurrencyList();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Both spinners share this callback; the shown item gets the hint color while entry 0, the
        // prompt, is selected.
        if (i == 0) {
            ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_text_color_hint));
        } else {
            ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_edit_text_color));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /*** End of Override methods ***/

    /**
     * This method is used for Date format
     **/
    private void setDateTimeField() {
        journeyDate.setOnClickListener(this);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar today = Calendar.getInstance();

        // The picker opens on today's date.
        journeyDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar selected = Calendar.getInstance();
                // Calendar.getInstance keeps the current time of day; only year, month and day are
                // replaced here.
                selected.set(year, month, dayOfMonth);
                journeyDate.setText(dateFormatter.format(selected.getTime()));
                try {
                    if (!dateFormatter.format(selected.getTime()).equalsIgnoreCase("dd/MM/yyyy")) {
                        // Formatting and parsing back gives midnight of the chosen day, and today
                        // is cut the same way, so onClick compares whole days only; picking today
                        // at any hour makes the two Dates equal.
                        mJourneyDate = dateFormatter.parse(dateFormatter.format(selected.getTime()));
                        Calendar today = Calendar.getInstance();
                        String now = dateFormatter.format(today.getTime());
                        mTodayDate = dateFormatter.parse(now);
                    }
                } catch (Exception exception) {
                    // A parse failure is only logged, and any dates stored earlier remain.
                    Log.d("dateFormatter", exception.getMessage());
                }
            }

        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * This method is used for spinner list of Countries
     **/
    private void populateCountryList() {
        // Entry 0 of each array is the prompt, which validation treats as no choice.
        countryList = Arrays.asList(getResources().getStringArray(R.array.country_list));
        ArrayAdapter<String> serviceRegionAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, countryList);
        serviceRegionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryToVisitSpinner.setAdapter(serviceRegionAdapter);
    }

    /**
     * This method is used for spinner list of Currency
     **/
    private void populateCurrencyList() {
        currencyList = Arrays.asList(getResources().getStringArray(R.array.country_list_currency));
        ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, currencyList);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);
    }

    /**
     * This method is used for Set values
     **/
    private void setValues() {
        ((TextView) findViewById(R.id.text_title)).setText(strName);
        ((TextView) findViewById(R.id.service_name_pg)).setText("Add Money for international travel");
        ((TextView) findViewById(R.id.input_phone_number)).setText("91-" + strPhoneNum);
        ((TextView) findViewById(R.id.input_layout_email)).setText(strEmail);
        ((TextView) findViewById(R.id.amount_pg)).setText("$" + MobileApplication.getInstance()
                .getAddMoneyParametersData());
    }

    /**
     * This method is used for Get user data
     **/
    private void getUserData() {
        // Reads the session keys mobile_number, email and full_name; HashMap.get gives null for
        // any key that is missing.
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        HashMap<String, String> userDetails = sessionManager.getUserDetails();
        strPhoneNum = userDetails.get("mobile_number");
        strEmail = userDetails.get("email");
        strName = userDetails.get("full_name");

    }

    @Override
    public void onClick(View v) {

        try {

            // All inputs are read up front, before the handler knows which view was tapped.
            int countryPosition = countryToVisitSpinner.getSelectedItemPosition();
            int currencyPosition = currencySpinner.getSelectedItemPosition();
            String strJourneyDate = journeyDate.getText().toString();
            String strPassportNumber = editPassportNumber.getText().toString();

            // Tapping the date text only opens the picker and skips validation.
            if (v.getId() == R.id.depart_on) {
                journeyDatePickerDialog.show();
                return;
            }

            // Each payment option has its own target screen, and all three carry the same
            // confirm_title_name extra with the value international_travel.
            Intent intentPgActivity = null;
            if (v.getId() == R.id.net_banking) {
                intentPgActivity = new Intent(this, SelectBankActivity.class);
                intentPgActivity.putExtra("confirm_title_name", "international_travel");
            } else if (v.getId() == R.id.add_card) {
                intentPgActivity = new Intent(this, AddCardActivity.class);
                intentPgActivity.putExtra("confirm_title_name", "international_travel");
            } else if (v.getId() == R.id.wallet) {
                intentPgActivity = new Intent(this, ChooseWalletActivity.class);
                intentPgActivity.putExtra("confirm_title_name", "international_travel");
            }

            String validate_msg = null;

            // The first failing rule sets the message, in this order: date chosen, date not before
            // today, date not today, passport present without a leading space, passport format,
            // country chosen, currency chosen. Both an empty text and the select_date placeholder
            // count as no date.
            if (strJourneyDate.equalsIgnoreCase(getString(R.string.select_date)) || strJourneyDate.isEmpty()) {
                validate_msg = "Please select your Journey date";
            } else if (journeyDate != null && mJourneyDate.before(mTodayDate)) {
                validate_msg = "please enter valid journey date";
            } else if (journeyDate != null && mJourneyDate.equals(mTodayDate)) {
                validate_msg = "you cannot book on same date";
            } else if (strPassportNumber.startsWith(" ") || strPassportNumber.isEmpty()) {
                validate_msg = "Please enter your passport number";
            } else if (!ValidationUtil.validatePassportNumber(strPassportNumber)) {
                validate_msg = "Please valid  passport number";
            } else if (countryPosition == 0) {
                validate_msg = "Please select country to visit";
            } else if (currencyPosition == 0) {
                validate_msg = "Please your currency to be converted";
            }

            // With no message, the intent built for the tapped option is started.
            if (validate_msg != null) {
                AlertDialogs.alertOKWithOutFinish(this, validate_msg);
            } else {
                startActivity(intentPgActivity);
            }

        } catch (Exception exception) {
            // Any exception during the checks or the launch is only logged, and the tap has no
            // other effect.
            Log.d("OnSubmit", exception.getMessage());
        }
    }
}
