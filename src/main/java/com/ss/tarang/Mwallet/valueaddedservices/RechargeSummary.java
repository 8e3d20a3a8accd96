/*
 * Shows the receipt for a mobile recharge: it reads the amount, number and operator from the
 * intent MobileRecharge sends, shows them with labels, and returns to HomeActivity when OK is
 * tapped.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;

/**
 * <p/>
 * This class is Handle Recharge Summary
 **/
public class RechargeSummary extends BaseActivity implements View.OnClickListener{

    String amount, mobileNum, serviceProvider;

    /*** Override methods ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_summary);

        // TexView Receipt
        ((TextView)findViewById(R.id.text_title)).setText("Receipt");

        findViewById(R.id.okBtn).setOnClickListener(this);

        // Expects the extras to be present, under the keys MobileRecharge puts: amount, mobile_num
        // and service_provider.
        Bundle bundle = getIntent().getExtras();
        amount = bundle.getString("amount");
        mobileNum = bundle.getString("mobile_num");
        serviceProvider = bundle.getString("service_provider");
        ((TextView) findViewById(R.id.recharge_amount)).setText(getString(R.string.Rs) + amount);
        ((TextView) findViewById(R.id.service_provider)).setText("Service Provider : " + serviceProvider);
        ((TextView) findViewById(R.id.mobile_number)).setText("Mobile Number : " + mobileNum);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.okBtn:
                Intent mGoto = new Intent(this, HomeActivity.class);
                // CLEAR_TOP brings an existing HomeActivity to the front and removes the screens
                // above it; finish then closes this receipt too.
                mGoto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mGoto);
                finish();
                break;

            default:
                break;
        }
    }
}
