/*
 * Fragment that fetches the user's transaction history and shows it in a three-tab pager: all
 * transactions, money in, and money out. onCreateView builds the tabs and starts TXNHistoryTask
 * only while txnHistoryData is empty. The task posts the session phone details, with device
 * details, as JSON. funcResp parses the reply, prepareTxnHistoryData appends a HistoryPojo for
 * each entry, and initialiseViewPager always runs last to bind the adapter to that shared list.
 * viewPager and tabLayout must be set by onCreateView before initialiseViewPager uses them.
 */
package com.ss.tarang.Mwallet.transaction;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.TransactionHistoryPageAdapter;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.pojo.HistoryPojo;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.AppPermissions;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryActivity extends Fragment {

    /**
     * Read from the session in initialise before the task starts, and read back in doInBackground.
     */
    private String strMobileNumb,strPhoneCode;

    /**
     * Items are only appended, never cleared, and fetched only while there are none.
     */
    private final ArrayList<HistoryPojo> txnHistoryData = new ArrayList<>();

    /**
     * Both views are found in onCreateView and linked to each other by initialiseViewPager.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_common_tabs, container, false);

        TextView title = (TextView)view.findViewById(R.id.text_title);
        title.setText(R.string.transaction_history_title);

        // Starting the request before the views are found is fine. onPostExecute runs on the main
        // thread, so it cannot run until onCreateView has returned and viewPager is set. A view
        // made again over loaded data shows that data instead of fetching it once more.
        if(txnHistoryData.isEmpty()){
            initialise();
        }

        tabLayout = (TabLayout)view.findViewById(R.id.tab_layout);
        // Tabs sit at positions 0, 1 and 2, matching the adapter's page count of 3, so
        // onTabSelected can use the tab position as the page index.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.all_transations));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.money_in));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.money_out));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(),R.color.app_secondary_text_color));
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(),R.color.app_text_color),ContextCompat.getColor(getContext(),R.color.app_secondary_text_color));
        viewPager = (ViewPager)view.findViewById(R.id.pager);

        // When data is already loaded, the adapter is bound at once. Otherwise funcResp binds it
        // when the request ends.
        if(txnHistoryData.size() > 0){
            initialiseViewPager();
        }

        return view;
    }

    /**
     * Builds a new adapter over the shared list and links the two views both ways: swiping the
     * pager selects the matching tab, and tapping a tab moves the pager to that page.
     */
    private void initialiseViewPager(){

        TransactionHistoryPageAdapter transactionHistoryPageAdapter = new TransactionHistoryPageAdapter
                (getChildFragmentManager(),3, txnHistoryData, getActivity());
        viewPager.setAdapter(transactionHistoryPageAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Without a connection, only an alert is shown and no task starts. The list stays empty, so
     * the next onCreateView tries again.
     */
    private void initialise(){

        SessionManager sm = new SessionManager(getActivity());
        HashMap<String, String> user = sm.getUserDetails();

        strMobileNumb = user.get("mobile_number");
        strPhoneCode = user.get("phone_code");

        if (CommonUtils.hasInternet(getActivity())) {
            new TXNHistoryTask().execute();
        } else {
            AlertDialogs.alertOKWithOutFinish(getActivity(), getString(R.string.COMMON_ERROR_NETWORK));
        }
    }

    private class TXNHistoryTask extends AsyncTask<String, Void, String> {

        /**
         * Created when initialise executes the task, so it uses the fragment's context at that
         * time.
         */
        private final ProgressDialog dialog = new ProgressDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.GETTING_TRANSACTION_HISTORY));
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // getDeviceDetails below returns null when the permission check fails. The put
                // then throws and is caught, so the task returns null and funcResp shows the
                // common server error.
                JSONObject itemJSON = getDeviceDetails();
                itemJSON.put("phoneCode", strPhoneCode);
                itemJSON.put("phoneNumber", strMobileNumb);
                itemJSON.put("userType","C");

                String reqUrl = MobileApplication.getInstance().getUrlContext().transaction_history;

                return WalletHttpRequest.createHttpsJsonPostRequest(getActivity(), reqUrl, itemJSON.toString());
            } catch (Exception e) {
                Log.d("TXNHistoryTask","" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // funcResp is in the finally block, so the reply is still handled if dismissing the
            // dialog throws.
            try{
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }catch(Exception e){
                Log.d("TXNHistoryTask",e.getMessage());
            }finally {
                funcResp(result);
            }


        }
    }

    /**
     * Handles each outcome separately. Success with a non-empty array fills the list. Success with
     * an empty array shows the no-records alert. Any other response type shows the server's
     * message. A parse failure shows the common server error.
     */
    private void funcResp (String strResponse){

        try{
            // A null response throws here, before the null check below, and goes to the catch,
            // which shows the common server error.
            JSONObject jResponse = new JSONObject(strResponse);
            if (strResponse != null) {
                int responseType = jResponse.getInt("ResponseType");
                String strResPMesg = jResponse.getString("ResponseMessage");

                if (responseType == ServerCodes.SUCCESS) {
                    // Here "RequestedData" must be an array; getJSONArray throws on any other
                    // type, which leads to the server error.
                    JSONArray transactionHistoryArry = jResponse.getJSONArray("RequestedData");
                        if(transactionHistoryArry.length() != 0){
                            prepareTxnHistoryData(transactionHistoryArry);
                        }else
                        {
                            AlertDialogs.alertOKWithOutFinish(getActivity(),getString(R.string.no_records));
                        }

                }
                else
                {
                    AlertDialogs.alertOKWithOutFinish(getActivity(),strResPMesg);
                }
            }
        }catch( Exception e ){
            Log.d("TXNHistoryTaskResp","" + e.getMessage());
            AlertDialogs.alertOKWithOutFinish(getActivity(),getString(R.string.COMMON_ERROR_SERVER));
        }finally {
            // Runs in every outcome, so the tabs get an adapter even after an error; on a first
            // failure, the adapter holds an empty list.
            initialiseViewPager();
        }
    }

    /**
     * Appends entries in array order. For example, with three entries where the second lacks
     * "balancestatus", the first is added, the second throws before its add, and the loop ends
     * with one item in the list.
     */
    private void prepareTxnHistoryData(JSONArray arr){
        try {
            for (int i = 0; i < arr.length(); i++) {
                HistoryPojo pojo = new HistoryPojo();
                JSONObject obj = arr.getJSONObject(i);

                pojo.setDate(obj.getString("updateddate"));
                pojo.setTransactionid(obj.getString("transactionid"));

                // "transactiontype" is optional, and a missing or null "emailid" shows as "NA".
                // Every other key is required, and a missing one throws and ends the loop, keeping
                // only the items added before it.
                if(obj.has("transactiontype")){
                    pojo.settType(obj.getString("transactiontype"));
                }
                if(obj.isNull("emailid"))
                    pojo.setEmail("NA");
                else
                    pojo.setEmail(obj.getString("emailid"));

                pojo.setSelfcurrency(obj.getString("selfcurrency"));
                pojo.setOtherscurrency(obj.getString("otherscurrency"));
                pojo.setBalance(obj.getString("displayPayeeBalance"));
                pojo.setAmount(obj.getString("displayamount"));
                pojo.setDeductions(obj.getString("displaydeduction"));
                pojo.setStatus(obj.getString("balancestatus"));
                txnHistoryData.add(pojo);
            }
        }catch (JSONException e){
            Log.d("prepareTxnHistoryData",e.getMessage());
        }
    }

    /**
     * Returns a new object holding the device id and subscriber id from TelephonyManager when the
     * phone-state permission check passes. Otherwise it shows an alert and returns null.
     */
    protected JSONObject getDeviceDetails() {

        JSONObject itemJSON = new JSONObject();
        final boolean reg_flag = AppPermissions.checkPermissionReadPhoneState(getActivity());

        if (reg_flag) {

            TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
            String imeiNumber = telephonyManager.getDeviceId();
            String msisdnNumber = telephonyManager.getSubscriberId();

            try {
                // A null id removes the key instead of storing it, so a missing id is left out of
                // the request.
                itemJSON.put("imeiNumber", imeiNumber);
                itemJSON.put("msisdnNumber", msisdnNumber);

            } catch (JSONException e) {
                Log.d("getDeviceDetails",e.getMessage());
            }
            return itemJSON;
        } else {
            AlertDialogs.alertOKWithOutFinish(getActivity(),"please enable the permission");
        }

        return null;
    }

}
