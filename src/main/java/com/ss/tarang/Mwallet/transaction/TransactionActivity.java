/*
 * Transaction menu screen. It sets the title and sends each of its three buttons to its own
 * screen: send money, merchant pay by QR scan, or add money.
 */
package com.ss.tarang.Mwallet.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.AddMoneyActivity;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MerchantPay;

public class TransactionActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction);

        ((TextView)findViewById(R.id.text_title)).setText(getString(R.string.transaction_title));

        Button btn_send_money = (Button)findViewById(R.id.send_money);
        Button btn_scan = (Button)findViewById(R.id.btn_scan_with_qr_code);
        Button btn_addmoney = (Button)findViewById(R.id.add_money);

        btn_send_money.setOnClickListener(this);
        btn_scan.setOnClickListener(this);
        btn_addmoney.setOnClickListener(this);
    }

    /**
     * One listener serves all three buttons and branches on the view id. Any other id does
     * nothing.
     */
    @Override
    public void onClick(View view) {

        try{
            if(view.getId() == R.id.send_money) {
                startActivity(new Intent(TransactionActivity.this, SendMoneyActivity.class));
            }
            else if(view.getId() == R.id.btn_scan_with_qr_code){
                startActivity(new Intent(TransactionActivity.this, MerchantPay.class));
            }
            else if(view.getId() == R.id.add_money){
                startActivity(new Intent(TransactionActivity.this, AddMoneyActivity.class));
            }

        }catch(Exception e){
            Log.d("Submit",e.getMessage());
        }
    }
}
