/*
 * Shows a receipt built from the launching intent's extras: a serialized RecipientsIFT for the
 * recipient name, the two "<currency> <amount>" strings, and an arrival date set two days after
 * today. Leaving by the OK button, the back arrow or the back key all lead to HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.pojo.RecipientsIFT;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InternationalFundTransferReceipt extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.international_ft_receipt);

        initialise();
    }

    private void initialise()
    {
        ((TextView)findViewById(R.id.text_title)).setText("Receipt");
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null)
        {
            // When extras exist, recipientsIFT is read from them directly. The name is set only
            // when it is non-null; otherwise the layout's default text stays.
            RecipientsIFT recipientsIFT = (RecipientsIFT)bundle.getSerializable("recipientsIFT");
            if(recipientsIFT.getRecipientName() != null)
            {
                ((TextView)findViewById(R.id.recipient_name)).setText(recipientsIFT.getRecipientName());
            }
            ((TextView)findViewById(R.id.amount_estimated)).setText(bundle.getString("strSendingAmount"));
            ((TextView)findViewById(R.id.convert_to_amount)).setText(bundle.getString("strReceivingAmount"));
            ((TextView)findViewById(R.id.expected_arrival_date)).setText("Expected Arrival Date: "+ dummyExpectedDate());
        }
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(InternationalFundTransferReceipt.this, HomeActivity.class);
                // CLEAR_TOP drops any activities above an existing HomeActivity in the task, so
                // the fund transfer screens leave the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Calendar.add rolls over month and year ends, so day 30 of a 31-day month gives day 1 of the
     * next month. The month name follows the default locale.
     */
    private String dummyExpectedDate()
    {
        Date myDate = new Date();

        Calendar c = Calendar.getInstance();
        c.setTime(myDate);
        c.add(Calendar.DAY_OF_MONTH, 2);
        Date newDate = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        return  format.format(newDate);
    }

    @Override
    public void goBack(View v) {
        goHome();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; goHome then brings HomeActivity forward with the stack
        // above it cleared.
        super.onBackPressed();
        goHome();
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
