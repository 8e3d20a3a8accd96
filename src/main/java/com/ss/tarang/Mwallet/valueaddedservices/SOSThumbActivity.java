/*
 * Shows the SOS/911 entry screen, where tapping the thumb image opens SOSSendPaymentActivity to
 * enter the payment; this screen stays on the back stack beneath it.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;

public class SOSThumbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_thumb_activity);
        ((TextView)findViewById(R.id.text_title)).setText("SOS/911");
        findViewById(R.id.thumb_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SOSThumbActivity.this, SOSSendPaymentActivity.class);
                startActivity(intent);
            }
        });
    }
}
