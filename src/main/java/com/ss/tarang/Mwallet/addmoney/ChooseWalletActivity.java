/*
 * Lets the user pick a wallet to add money from, for either the regular wallet or the
 * international travel account, as the confirm_title_name extra decides. onCreate reads that
 * extra, sets the amount label, loads the session details and binds the logo list. For "Wallet", a
 * tap starts addMoneyServerCallTask, which posts the request on a worker thread and hands the
 * reply to onRazorPayResultFuncResp. That method then opens the receipt or shows an alert. For
 * "international_travel", no request is made and a two-second wait dialog leads straight to the
 * travel receipt.
 */
package com.ss.tarang.Mwallet.addmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.BankAndWalletListAdapter;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.dashboardactivities.WalletReceipt;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.valueaddedservices.WalletReceiptInternationalTravel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ChooseWalletActivity extends BaseActivity{

    private TextView header_title;
    private ListView wallet_listView;
    /**
     * activityName holds the confirm_title_name extra and decides both the amount label and what a
     * row tap does; walletName is set on each tap and later read by the background request.
     */
    private String activityName, strPhoneNum, strEmail, strUsrType, strPhoneCode, walletName;
    /**
     * Parallel to walletList: the adapter shows walletList and the tapped position indexes this
     * array, so both must keep the same length and order; tapping the third row (position 2) sends
     * the third name as sourceName.
     */
    private static final String[] walletNameList = new String[]{"Airtel", "MasterPass",
            "SBI buddy", "PayPal", "Paytm", "Payu"};
    private static final Integer[] walletList = new Integer[]{
            R.drawable.airtel,
            R.drawable.masterpass,
            R.drawable.sbi,
            R.drawable.paypal,
            R.drawable.paytm,
            R.drawable.payu
    };
    /**
     * Fixed-size list view over walletList, as Arrays.asList returns, and what the adapter
     * renders.
     */
    private List<Integer> arrayList ;
    /**
     * Amount shown on this screen and sent as the request's amount, read once in getUserData from
     * MobileApplication.
     */
    private String amountMWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_wallet);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras or the confirm_title_name key, activityName stays null and the amount
        // label is not set.
        if (extras != null) {
            activityName = extras.getString("confirm_title_name");
            if(activityName != null) {
                switchActivity(activityName);
            }
        }
        // Fills the user fields and amountMWallet that addMoneyServerCallTask later sends.
        getUserData();

        wallet_listView = (ListView) findViewById(R.id.wallet_listView);

        header_title = findViewById(R.id.text_title);
        header_title.setText(R.string.choose_wallet_title);
        arrayList = Arrays.asList(walletList);
        BankAndWalletListAdapter adapter = new BankAndWalletListAdapter(ChooseWalletActivity.this,arrayList);
        wallet_listView.setAdapter(adapter);
        wallet_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                walletName =  walletNameList[position];

                // This match ignores case while switchActivity matches exactly; any other value
                // makes a tap do nothing.
                if(activityName.equalsIgnoreCase("Wallet")) {
                    // The task starts only when the device has a connection; otherwise an alert is
                    // shown and the user stays on the list.
                    if (CommonUtils.hasInternet(ChooseWalletActivity.this))
                        new addMoneyServerCallTask().execute();
                    else {

                        AlertDialogs.alertOKWithOutFinish(ChooseWalletActivity.this, getString(R.string.COMMON_ERROR_NETWORK));
                    }
                }else if (activityName.equalsIgnoreCase("international_travel")){
                    // No server call here: only a wait dialog, then the travel receipt.
                    showLoading();
                }
            }
        });
    }

    private void switchActivity(String activityName) {
        // Exact string match; any other value leaves add_money_value unchanged.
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

    private void showLoading() {
        final ProgressDialog dialog = new ProgressDialog(ChooseWalletActivity.this);
        dialog.setMessage(getString(R.string.PLEASE_WAIT));
        dialog.setCancelable(false);
        dialog.show();

        // A Handler built with no arguments posts to the current thread's looper, here the main
        // thread, so goToReceipt runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goToReceipt(dialog);
            }
        }, 2000);
    }

    private void goToReceipt(ProgressDialog dialog) {

        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
        Intent nextScreen = new Intent(ChooseWalletActivity.this, WalletReceiptInternationalTravel.class);
        // FLAG_ACTIVITY_CLEAR_TOP together with finish keeps Back from the receipt from returning
        // to this list.
        nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextScreen);
        finish();
    }

    private void getUserData() {
        // Session Manager
        SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        strPhoneNum = user.get("mobile_number");
        strPhoneCode = user.get("phone_code");
        strEmail = user.get("email");
        strUsrType = user.get("user_type");
        amountMWallet = MobileApplication.getInstance().getAddMoneyParametersData();

    }

    /**
     * onPreExecute shows a non-cancelable dialog, doInBackground builds and posts the JSON off the
     * main thread, and onPostExecute closes the dialog and passes on the raw reply.
     */
    private class addMoneyServerCallTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(
                ChooseWalletActivity.this);

        @Override
        protected void onPreExecute() {

            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.ADDING_MONEY));
        }

        @Override
        protected String doInBackground(String... params) {

            String strJSONResponse = null;
            try{
                // Starts from the object getDeviceDetails returns and adds the user, amount and
                // source fields to it.
                JSONObject obj = getDeviceDetails();
                obj.put("emailId",strEmail);
                obj.put("userType",strUsrType);
                obj.put("amount",amountMWallet);
                obj.put("phoneCode",strPhoneCode);
                obj.put("phoneNumber",strPhoneNum);
                // A fresh random UUID on each run, so every tap sends its own order id.
                obj.put("orderId", UUID.randomUUID().toString());
                obj.put("requestedCurrency", "1");
                obj.put("saveCard", false);
                obj.put("sourceMode", "WALLET");
                obj.put("sourceName", walletName);

                // Posts the body to the mWallet_addMoney URL from the app's URL context; the
                // string that comes back is the task's result.
                strJSONResponse = WalletHttpRequest.createHttpsJsonPostRequest(ChooseWalletActivity.this,MobileApplication.getInstance().getUrlContext().mWallet_addMoney,obj.toString());



            }catch(Exception e){
                // Any failure while building or posting leaves strJSONResponse null, which later
                // produces the server error alert.
                Log.d("addMoneyServerCallTask",e.getMessage());
            }
            return strJSONResponse;
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                /**
                 * check dialog shown or not, if yes dismiss it
                 **/
                if (dialog.isShowing())
                    dialog.dismiss();
            }catch(Exception e){
                Log.d("addMoneyServerCallTask",e.getMessage());
            }finally {
                // In finally so that the reply is still handled if closing the dialog throws.
                onRazorPayResultFuncResp(result);
            }
        }
    }

    /**
     * Expects a JSON object with an int ResponseType and a string ResponseMessage. A value of 1
     * opens the receipt with the message as the service name; any other value shows the message in
     * an alert. A null or unreadable result shows the common server error, and the user stays on
     * this screen.
     */
    private void onRazorPayResultFuncResp(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (result != null) {
                int responseType = jsonObject.getInt("ResponseType");
                String responseMessage = jsonObject.getString("ResponseMessage");

                if (responseType == ServerCodes.SUCCESS) {
                    Intent nextScreen = new Intent(ChooseWalletActivity.this, WalletReceipt.class);
                    nextScreen.putExtra("key_toolbar_title", "Receipt");
                    nextScreen.putExtra("key_service_name", responseMessage);
                    nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nextScreen);
                    // Finishing removes this screen from the back stack once the receipt starts.
                    finish();
                }else{
                    AlertDialogs.alertOKWithOutFinish(ChooseWalletActivity.this, responseMessage);
                }
            }
        }catch (Exception e){
            Log.d("addMoneyTaskResp",e.getMessage());
            // A missing key or wrong type in the reply also lands here, since getInt and getString
            // throw JSONException.
            AlertDialogs.alertOKWithOutFinish(ChooseWalletActivity.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }


}
