/*
 * Loads the FAQ list from the server and shows it in a RecyclerView. onCreate checks connectivity
 * and starts FaqTask, which posts the device details plus a languageId from a background thread.
 * FaqTask's onPostExecute dismisses the progress dialog and hands the raw reply to
 * faqTaskFuncResp. That method parses the reply into the static faqList and calls prepareFAQData
 * to attach an adapter over it.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.FAQAdapter;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.pojo.Faq;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqActivity extends BaseActivity {

    /**
     * Static, so one list is shared by every instance of this screen. It is cleared before each
     * parsed reply is applied, so entries never build up across loads.
     */
    private static final List<Faq> faqList = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        TextView txtTitle = (TextView) findViewById(R.id.text_title);
        txtTitle.setText(getString(R.string.faq_title));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (CommonUtils.hasInternet(this)) {
            new FaqTask().execute();
        } else {
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
        }
    }

    /**
     * A success reply whose ResponseCode equals ServerCodes.faqList fills one Faq per
     * RequestedData entry. A success with any other code still shows the list, now empty. Any
     * other ResponseType shows ResponseMessage through alertOKWithFinish, and a parse error shows
     * the generic server-error alert.
     */
    private void faqTaskFuncResp(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (response != null) {
                int respType = jsonObj.getInt("ResponseType");
                String respMsg = jsonObj.getString("ResponseMessage");
                // Clearing happens before the type check, so an error reply also empties the
                // shared list.
                faqList.clear();
                if (respType == ServerCodes.SUCCESS) {
                    String respCode = jsonObj.getString("ResponseCode");
                    if (ServerCodes.faqList.equalsIgnoreCase(respCode)) {
                        final JSONArray requestedData = jsonObj.getJSONArray("RequestedData");
                        final int reqDataLen = requestedData.length();
                        for (int i = 0; i < reqDataLen; i++) {
                            JSONObject reqObj = requestedData.getJSONObject(i);
                            final Faq mFaq = new Faq();
                            mFaq.setQuestion(reqObj.getString("question"));
                            mFaq.setAnswer(reqObj.getString("answer"));
                            faqList.add(mFaq);
                        }
                    }
                    prepareFAQData();
                } else {
                    AlertDialogs.alertOKWithFinish(this, respMsg);
                }
            }
        } catch (Exception ex) {
            Log.d("faqTaskFuncResp", ex.getMessage());
            AlertDialogs.alertOKWithOutFinish(FaqActivity.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Each run builds a new adapter over faqList and a vertical list layout and attaches them to
     * the view; it is called only after a success reply.
     */
    private void prepareFAQData() {
        FAQAdapter mAdapter = new FAQAdapter(faqList);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager lMgr = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(lMgr);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private class FaqTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog dialog = new ProgressDialog(FaqActivity.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setCancelable(false);
            this.dialog.show();
            this.dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if building or sending the request throws, and that null is still handed
            // to faqTaskFuncResp.
            String result = null;
            try {
                JSONObject getAllFaqReq = getDeviceDetails();
                getAllFaqReq.put("languageId", "1");
                result = WalletHttpRequest.createHttpsJsonPostRequest(FaqActivity.this, MobileApplication.getInstance().getUrlContext().faq, getAllFaqReq.toString());
            } catch (Exception ex) {
                Log.d("FaqTask", ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                Log.d("FaqTask", ex.getMessage());
            } finally {
                // finally makes sure the reply is processed even if dismissing the dialog throws.
                faqTaskFuncResp(result);
            }
        }
    }
}
