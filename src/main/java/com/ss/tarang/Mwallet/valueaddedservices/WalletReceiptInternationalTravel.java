/*
 * Shows a receipt confirming money added to the International Travel account, using the amount
 * held in the MobileApplication singleton prefixed with "USD". The OK button, the goBack handler
 * and the system back button all lead to HomeActivity. They start it with FLAG_ACTIVITY_CLEAR_TOP,
 * which removes activities above an existing HomeActivity, then finish this screen so the receipt
 * cannot be returned to.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;

public class WalletReceiptInternationalTravel extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_money_receipt);
        initialise();
    }
    private void initialise() {

        ((TextView)findViewById(R.id.text_title)).setText("Receipt");
        // The amount is read from shared application state rather than from the launching intent,
        // so it must be stored there before this screen opens.
        String amount = MobileApplication.getInstance().getAddMoneyParametersData();

        ((TextView)findViewById(R.id.wallet_balance)).setText("USD "+amount);
        ((TextView)findViewById(R.id.suceess_label)).setText("Money added successfully to your International Travel A/C");
        ((TextView)findViewById(R.id.available_balance)).setText("Available International Travel Balance");
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletReceiptInternationalTravel.this, HomeActivity.class);
                // Clear-top removes the screens above an existing HomeActivity, such as the
                // add-money steps, from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }
    @Override
    public void goBack(View v) {
        goHome();
    }
    @Override
    public void onBackPressed() {
        // The default back handling runs first; goHome then still starts HomeActivity and finishes
        // this activity.
        super.onBackPressed();
        goHome();
    }
    private void goHome() {
        Intent intent = new Intent(WalletReceiptInternationalTravel.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
