/*
 * Checks an amount typed on the add-money screen and, on failure, shows an error dialog and puts
 * focus back on the field. When the amount passes, the trimmed text goes to the application object
 * and the next payment screen opens. The confirm_title_name from the launching intent chooses that
 * screen and is passed on to it unchanged.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.addmoney.PaymentOptions;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.valueaddedservices.PaymentOptionsInternationalTravel;

/**
 * Amount step of adding money. The amount is held in MobileApplication for the payment screens;
 * confirm_title_name "international_travel" leads to the travel payment options, anything else to
 * the wallet ones.
 */
public class AddMoneyActivity extends BaseActivity {

    private EditText edAmount;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_money_activity);
        ((TextView) findViewById(R.id.text_title)).setText("Add Money");
        // Null when the launching intent has no such extra, in which case proceed opens
        // PaymentOptions.
        titleName = getIntent().getStringExtra("confirm_title_name");
        edAmount = (EditText) findViewById(R.id.edAmount);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
    }

    private void proceed() {
        String amount = edAmount.getText().toString().trim();
        int error;
        try {
            // An empty field counts as 0, so it gets the empty-amount error instead of a parse
            // failure, while text such as "abc" throws and is caught below.
            float value = amount.isEmpty() ? 0f : Float.parseFloat(amount);
            // The checks run in order: "0" or "-5" gives ERROR_EMPTY_AMOUNT, "0.05" gives
            // ERROR_INVALID_AMOUNT_FLOAT, and "12.5" gives 0, meaning no error.
            error = value <= 0 ? R.string.ERROR_EMPTY_AMOUNT : value < 0.1f ? R.string.ERROR_INVALID_AMOUNT_FLOAT : 0;
        } catch (NumberFormatException e) {
            error = R.string.ERROR_INVALID_AMOUNT_FLOAT;
        }
        if (error != 0) {
            AlertDialogs.alertOKWithOutFinish(this, getString(error));
            edAmount.requestFocus();
            return;
        }
        // The trimmed text is stored, not the parsed float, so "12.50" keeps its written form.
        MobileApplication.getInstance().holdAddMoneyParameters(amount);
        Intent intent = new Intent(this, "international_travel".equals(titleName)
                ? PaymentOptionsInternationalTravel.class : PaymentOptions.class);
        intent.putExtra("confirm_title_name", titleName);
        startActivity(intent);
    }
}
