/*
 * Shows the signed-in user's name, phone, email and the pending add-money amount, and offers three
 * ways to pay. getUserData has to fill the fields before setValues writes them to the screen. Each
 * option opens its own screen with confirm_title_name set to "Wallet", and those screens use it to
 * pick their amount label and flow.
 */
package com.ss.tarang.Mwallet.addmoney;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.HashMap;

public class PaymentOptions extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the session map by getUserData; a key missing from the map leaves its field
     * null.
     */
    private String strPhoneNum,strPhoneCode,strEmail,strName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_options);

        LinearLayout lay1 = (LinearLayout) findViewById(R.id.net_banking);
        LinearLayout lay2 = (LinearLayout) findViewById(R.id.add_card);
        LinearLayout lay3 = (LinearLayout) findViewById(R.id.wallet);
        ImageButton closeActivity = (ImageButton) findViewById(R.id.close_btn);


        lay1.setOnClickListener(this);
        lay2.setOnClickListener(this);
        lay3.setOnClickListener(this);
        closeActivity.setOnClickListener(this);

        // Order matters: setValues reads the fields that getUserData sets.
        getUserData();
        setValues();

    }

    /**
     * Joins the phone code and number with a dash, so code 44 and number 12345 show as 44-12345;
     * the amount comes from MobileApplication, prefixed with the Rs string resource.
     */
    private void setValues() {
        ((TextView) findViewById(R.id.user_name_pg)).setText(strName);
        ((TextView) findViewById(R.id.service_name_pg)).setText("Add Money");
        ((TextView) findViewById(R.id.input_phone_number)).setText(strPhoneCode+"-"+strPhoneNum);
        ((TextView) findViewById(R.id.input_layout_email)).setText(strEmail);
        ((TextView) findViewById(R.id.amount_pg)).setText(getString(R.string.Rs)+ MobileApplication.getInstance().getAddMoneyParametersData());
    }

    private void getUserData() {
        // Session Manager
        SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        strPhoneNum = user.get("mobile_number");
        strPhoneCode = user.get("phone_code");
        strEmail = user.get("email");
        strName = user.get("full_name");

    }

    @Override
    public void onClick(View v) {

        // The three payment options start their screens without finishing this one, so Back
        // returns here; only the close button finishes it. Any exception is logged and the click
        // is otherwise ignored.
        try {
            if (v.getId() == R.id.net_banking) {
                Intent iIntent=new Intent(PaymentOptions.this,SelectBankActivity.class);
                iIntent.putExtra("confirm_title_name", "Wallet");
                startActivity(iIntent);
            } else if (v.getId() == R.id.add_card) {
                Intent iIntent=new Intent(PaymentOptions.this,CardListActivity.class);
                iIntent.putExtra("confirm_title_name", "Wallet");
                startActivity(iIntent);
            } else if (v.getId() == R.id.wallet) {
                Intent iIntent=new Intent(PaymentOptions.this,ChooseWalletActivity.class);
                iIntent.putExtra("confirm_title_name", "Wallet");
                startActivity(iIntent);
            } else if (v.getId() == R.id.close_btn) {
                finish();
            }
        }catch (Exception e){
            Log.d("Submit", e.getMessage());
        }

    }
}
