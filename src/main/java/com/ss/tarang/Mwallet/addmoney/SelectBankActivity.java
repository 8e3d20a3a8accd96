/*
 * Lists bank logos for net banking and passes the chosen bank on to BankLoginActivity. The
 * confirm_title_name extra sets the amount label through switchActivity and is forwarded
 * unchanged, so the login screen gets the same flow name.
 */
package com.ss.tarang.Mwallet.addmoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.BankAndWalletListAdapter;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;

import java.util.Arrays;
import java.util.List;

public class SelectBankActivity extends BaseActivity {

    private TextView text_title;
    private ListView bank_listView;
    private String activityName;
    private String BankName;
    /**
     * Parallel to BankList: the tapped position indexes this array, so both must keep the same
     * length and order; position 0 gives the first name.
     */
    private static final String[] bankListArray = new String[]{"HDFC Bank", "ICICI Bank",
            "AXIS Bank", "SBI Bank", "Canara Bank", "Punjab National Bank"};
    private static final Integer[] BankList = new Integer[]{
            R.drawable.hdfcbank,
            R.drawable.icicbank,
            R.drawable.axisbank,
            R.drawable.sbibank,
            R.drawable.canarabank,
            R.drawable.punjabbank
    };
    /**
     * Fixed-size list view over BankList, and what the adapter renders.
     */
    private List<Integer> arrayList ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bank);
        bank_listView = (ListView) findViewById(R.id.bank_listView);

        text_title = findViewById(R.id.text_title);
        text_title.setText(R.string.select_bank_title);

        Bundle extras = getIntent().getExtras();
        // With no extras or no key, activityName stays null, the label is not set and null is
        // forwarded to the login screen.
        if (extras != null) {
            activityName = extras.getString("confirm_title_name");
            if(activityName != null) {
                switchActivity(activityName);
            }
        }

        arrayList = Arrays.asList(BankList);

        BankAndWalletListAdapter adapter = new BankAndWalletListAdapter(SelectBankActivity.this,arrayList);

        bank_listView.setAdapter(adapter);
        bank_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

               // Sends both the flow name and the bank name; this screen stays open underneath, so
               // Back from login returns to the list.
               BankName =  bankListArray[position];
                Intent nextScreen = new Intent(SelectBankActivity.this, BankLoginActivity.class);
                nextScreen.putExtra("confirm_title_name", activityName);
                nextScreen.putExtra("bank_name", BankName);
                startActivity(nextScreen);
            }
        });
    }

    private void switchActivity(String activityName) {
        // Exact string match; values other than the two known flows leave add_money_value
        // untouched, and the amount text comes from MobileApplication.
        switch (activityName) {

            case "Wallet": ((TextView) findViewById (R.id.add_money_value))
                    .setText("Add Money : "+getString(R.string.Rs) + MobileApplication.getInstance().getAddMoneyParametersData());
                break;
            case "international_travel": ((TextView) findViewById (R.id.add_money_value))
                    .setText("Add Money to International Travel A/c : USD "+ MobileApplication.getInstance().getAddMoneyParametersData());
                break;
            default:
                break;
        }
    }

}
