/*
 * Shows the receipt after an SOS payment: the total of the normal and bill amounts from the
 * intent, the sender's name from the session, and the current date and time. The OK button, the
 * toolbar back action and the system back key each lead to HomeActivity with CLEAR_TOP and close
 * this screen.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.HashMap;

/**
 * This class is used to display SOS Activity Receipt
 *
 **/
public class SOSReceipt extends BaseActivity {

    /**
     * Override methods
     ***/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_receipt_activity);
        initialise();
    }

    /**
     * This Method is used for filling the receipt views
     ***/
    private void initialise() {

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            String strNormal = mBundle.getString("strNormalAmount");
            String strBillAmount = mBundle.getString("strBillAmount");
            // An empty bill amount counts as 0.
            String strBill = strBillAmount != null && strBillAmount.length() == 0 ? "0" : strBillAmount;

            // With strNormalAmount 250 and an empty strBillAmount, 250.0 + 0.0 gives 250.0.
            // String.valueOf on a double then shows it as 250.0 after the R.string.Rs text.
            double totalValue = Double.valueOf(strNormal) + Double.valueOf(strBill);
            String totalString = String.valueOf(totalValue);

            ((TextView) findViewById(R.id.wallet_balance_text)).setText(
                    getString(R.string.Rs) + totalString);
        }

        ((TextView) findViewById(R.id.text_title)).setText("Receipt");

        SessionManager mSession = new SessionManager(getApplicationContext());
        HashMap<String, String> userDetails = mSession.getUserDetails();
        // The full_name value from the session; null if it is not stored.
        String mName = userDetails.get("full_name");

        // Set Name to TextView
        ((TextView) findViewById(R.id.from_account)).setText("From a/c :" + mName);

        // Set Date to TextView
        ((TextView) findViewById(R.id.txn_date_time)).setText("Transaction Date and Time :" + getCurrentDate());

        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mGoto = new Intent(SOSReceipt.this, HomeActivity.class);
                // Brings an existing HomeActivity to the front and removes the screens above it.
                mGoto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mGoto);
                finish();
            }
        });
    }

     /*** End of Override methods ***/

    /**
     * This method is used for Back button clicks
     **/
    @Override
    public void goBack(View view){
        goHome();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then goHome opens HomeActivity with CLEAR_TOP and
        // finishes this screen.
        super.onBackPressed();
        goHome();
    }


    /**
     * This method is used for Goto Home
     **/
    private void goHome() {
        Intent mGoto = new Intent(this, HomeActivity.class);
        mGoto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mGoto);
        finish();
    }
}
