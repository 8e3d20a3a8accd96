/*
 * Shows a fixed list of international transfer recipients. When one is tapped, it waits two
 * seconds behind a progress dialog, then opens InternationalFundTransferReceipt with that
 * recipient and the sending and receiving amounts from its own intent. onCreate reads the amounts,
 * rebuilds the recipient list and then binds it to the ListView. Both the toolbar back action and
 * the system back key go to HomeActivity.
 */
package com.ss.tarang.Mwallet.valueaddedservices;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.RecipientsAdapter;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.pojo.RecipientsIFT;

import java.util.ArrayList;

/**
 * <p/>
 * This class is Handle Fund Transfer activity to international
 * 1) Show Recipients List Items
 **/
public class RecipientsFundsTransfer extends BaseActivity {

    /**
     * These static lists are shared by every instance of this activity; populateRecipients clears
     * them before refilling, so repeated launches do not pile up entries.
     */
    private static final ArrayList<RecipientsIFT> recipientsIFTArrayList = new ArrayList<RecipientsIFT>();
    private static final ArrayList<String> recipientsNameList = new ArrayList<String>();
    private static final ArrayList<String> recipientsAccountTypeList = new ArrayList<String>();
    private ListView recipientListview;

    /**
     * Stay null if the intent had no extras; passed to the receipt unchanged.
     */
    private String strSendingAmount, strReceivingAmount;

    /**
     * Recipient from the last item tap, read by goToTransferReceipt after the delay.
     */
    private RecipientsIFT mRecipientsIFT;

    /*** Overrides methods ***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipients_funds_transfer);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            strSendingAmount = extras.getString("strSendingAmount");
            strReceivingAmount = extras.getString("strReceivingAmount");
        }

        populateRecipients();

        initialise();
    }

     /*** End of Overrides methods ***/

    /**
     * This method is used for Recipient list items.
     **/
    private void populateRecipients() {
        recipientsNameList.clear();
        recipientsNameList.add("Anil Varma");
        recipientsNameList.add("Peter Lund");
        recipientsNameList.add("Anil Varma");
        recipientsNameList.add("Marco Fenn");
        recipientsNameList.add("Raj Mehra");

        recipientsAccountTypeList.clear();
        recipientsAccountTypeList.add("INR Account");
        recipientsAccountTypeList.add("USD Account");
        recipientsAccountTypeList.add("EUR Account");
        recipientsAccountTypeList.add("GRB Account");

        recipientsIFTArrayList.clear();

        // The bound of 4 pairs name i with account type i for the four account types, so the fifth
        // name is never used.
        for (int i = 0; i < 4; i++) {
            RecipientsIFT mRecipientsIFT = new RecipientsIFT();
            mRecipientsIFT.setRecipientName(recipientsNameList.get(i));
            mRecipientsIFT.setAccountType(recipientsAccountTypeList.get(i));
            recipientsIFTArrayList.add(mRecipientsIFT);
        }

    }

    /**
     * This method is used for Recipient list item clicks
     **/
    private void initialise() {
        ((TextView) findViewById(R.id.text_title)).setText("Recipients");
        recipientListview = (ListView) findViewById(R.id.recipient_listview);
        // The adapter gets the same static list, so the position in an item click indexes it
        // directly.
        RecipientsAdapter mRecipientsAdapter = new RecipientsAdapter(this, recipientsIFTArrayList);
        recipientListview.setAdapter(mRecipientsAdapter);
        recipientListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept in a field because the receipt launch happens later, in a posted Runnable.
                mRecipientsIFT = recipientsIFTArrayList.get(i);
                showLoading();
            }
        });
    }


    /**
     * This method is used for Show Loading
     **/
    private void showLoading() {
        final ProgressDialog ringProgressDialog = new ProgressDialog(this);
        ringProgressDialog.setMessage(getString(R.string.PLEASE_WAIT));
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.show();

        // Runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                goToTransferReceipt(ringProgressDialog);
            }
        }, 2000);
    }

    /**
     * This method is used for Complete the process
     * ie. Go Recipient Transfer Receipt Class
     **/
    private void goToTransferReceipt(ProgressDialog progress) {

        if (progress.isShowing())
            progress.dismiss();
        Intent receipt = new Intent(this, InternationalFundTransferReceipt.class);
        // The receipt screen reads these three extras under the same keys.
        receipt.putExtra("recipientsIFT", mRecipientsIFT);
        receipt.putExtra("strSendingAmount", strSendingAmount);
        receipt.putExtra("strReceivingAmount", strReceivingAmount);
        startActivity(receipt);
    }

    /**
     * This method is used for Back button clicks
     **/
    @Override
    public void goBack(View view){
        // The toolbar back action goes to the home screen rather than the previous screen.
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
