/*
 * Hosts one fragment picked by the "confirm_title_name" intent extra: "Txn_history" adds the
 * transaction history fragment and "Bill_payment" adds the bill payment fragment, both into
 * R.id.fragment_container under the tag "fragment". The choice is made only on first creation, and
 * the back button closes the whole activity.
 */
package com.ss.tarang.Mwallet.transaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.valueaddedservices.BillPaymentActivity;

public class BaseFragmentActivity extends BaseActivity {

    /**
     * Set from the intent in onCreate and read only there, to choose the fragment.
     */
    private String activityName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_fragment);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityName = extras.getString("confirm_title_name");
            // On recreation the fragment manager restores the fragment added before.
            if(activityName != null && savedInstanceState == null){
                switchActivity(activityName);
            }

        }
    }

    /**
     * Any other name leaves the container empty. A null name must not reach here, since switching
     * on a null String throws NullPointerException; the null check in onCreate prevents it.
     */
    private void switchActivity(String activityName){
        switch(activityName) {
            case "Txn_history":
                callToTxnActivity();
                break;
            case "Bill_payment":
                callToBillPaymentActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Adds a new history fragment and records the add on the back stack.
     */
    public void callToTxnActivity(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container,new TransactionHistoryActivity(),"fragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void callToBillPaymentActivity(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container,new BillPaymentActivity(),"fragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Finishing at once keeps back from first popping the recorded add and leaving an empty
     * container on screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
