/*
 * Collects a query or feedback message and posts it to the server. The spinner listener turns the
 * chosen label into a type code kept in strSelectionInput, and the Send button runs
 * validateFeedBackQuery. Once the fields pass and a connection exists, feedBackQueryTask posts
 * them with the device details and the stored user email. funcResp reads the reply: success shows
 * the message and then returns to HomeActivity, and anything else shows the message through
 * alertOKWithOutFinish.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedBackQueryActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private Spinner spnFeedBackQuerySpinner;
    private EditText edSubject, edMessage;
    /**
     * strSelectionInput holds "1" for a query, "2" for feedback, or the select-type label as a
     * marker that no type is chosen. strSubject and strMessage are captured at validation time and
     * read later by the background task.
     */
    private String strSelectionInput, strSubject, strMessage, strEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_query_activity);
        if (findViewById(R.id.text_title) != null) {
            ((TextView) findViewById(R.id.text_title)).setText(R.string.feedback_query_title);
        }
        final SessionManager sManager = new SessionManager(getApplicationContext());
        HashMap<String, String> user = sManager.getUserDetails();
        strEmail = user.get("email");
        spnFeedBackQuerySpinner = (Spinner) findViewById(R.id.spnFeedBackQuery);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.select_type_feedback, R.layout.custom_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnFeedBackQuerySpinner.setAdapter(adapter);
        spnFeedBackQuerySpinner.setOnItemSelectedListener(this);
        edSubject = (EditText) findViewById(R.id.edSubject);
        edMessage = (EditText) findViewById(R.id.edMessage);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateFeedBackQuery();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        spnFeedBackQuerySpinner.setSelection(position);
        // The label text, not the position, picks the code. A label equal to query_label gives
        // "1", feedback_label gives "2", and anything else gives the select-type marker that
        // validation rejects.
        strSelectionInput = (String) spnFeedBackQuerySpinner.getSelectedItem();
        if (strSelectionInput.equalsIgnoreCase(getString(R.string.query_label))) {
            strSelectionInput = "1";
        } else if (strSelectionInput.equalsIgnoreCase(getString(R.string.feedback_label))) {
            strSelectionInput = "2";
        } else {
            strSelectionInput = getString(R.string.select_type_label);
        }
        // The first entry is drawn in the hint colour so it reads as a placeholder; real choices
        // use the normal text colour.
        if (position == 0) {
            ((TextView) parentView.getChildAt(0)).setTextColor(ContextCompat.getColor(FeedBackQueryActivity.this, R.color.app_text_color_hint));
        } else {
            ((TextView) parentView.getChildAt(0)).setTextColor(ContextCompat.getColor(FeedBackQueryActivity.this, R.color.app_edit_text_color));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
        strSelectionInput = getString(R.string.select_type_label);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: a type is chosen, the
     * subject is non-empty and at most 50 characters, and the message is non-empty and at most
     * 125. For example, a 51-character subject with an empty message reports only the
     * subject-length error and focuses the subject field.
     */
    private void validateFeedBackQuery() {
        String strErrorMessage = null;
        strSubject = edSubject.getText().toString();
        strMessage = edMessage.getText().toString();
        if (strSelectionInput.equalsIgnoreCase(getString(R.string.select_type_label))) {
            strErrorMessage = getString(R.string.ERROR_EMPTY_FEEDBACK_QUERY_TYPE);
        } else if (strSubject.isEmpty() || strSubject.equals("")) {
            strErrorMessage = getString(R.string.ERROR_EMPTY_FEEDBACK_QUERY_SUBJECT);
            edSubject.requestFocus();
        } else if (strSubject.length() > 50) {
            strErrorMessage = getString(R.string.ERROR_INVALID_SUBJECT);
            edSubject.requestFocus();
        } else if (strMessage.isEmpty() || strMessage.equals("")) {
            strErrorMessage = getString(R.string.ERROR_EMPTY_MESSAGE);
            edMessage.requestFocus();
        } else if (strMessage.length() > 125) {
            strErrorMessage = getString(R.string.ERROR_INVALID_MESSAGE);
            edMessage.requestFocus();
        }
        // Connectivity is checked only after the fields pass, so field errors show even when
        // offline.
        if (strErrorMessage != null) {
            AlertDialogs.alertOKWithOutFinish(this, strErrorMessage);
        } else if (CommonUtils.hasInternet(this)) {
            new feedBackQueryTask().execute();
        } else {
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
        }
    }

    /**
     * On success the dialog's intent reopens HomeActivity with CLEAR_TOP, dropping screens above
     * an existing HomeActivity. On failure the server's message is shown through
     * alertOKWithOutFinish, and parse errors show the generic server-error alert.
     */
    private void funcResp(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (response != null) {
                int respType = jsonObj.getInt("ResponseType");
                String respMsg = jsonObj.getString("ResponseMessage");
                if (respType == ServerCodes.SUCCESS) {
                    Intent primaryIntent = new Intent(this, HomeActivity.class);
                    primaryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AlertDialogs.intentAlertOkWithFinish(this, respMsg, primaryIntent);
                } else {
                    AlertDialogs.alertOKWithOutFinish(this, respMsg);
                }
            }
        } catch (Exception ex) {
            Log.d("feedBackQueryResp", ex.getMessage());
            AlertDialogs.alertOKWithOutFinish(FeedBackQueryActivity.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    private class feedBackQueryTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(FeedBackQueryActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            // The dialog text follows the type code; for any other value no message is set.
            if (strSelectionInput.equalsIgnoreCase("1")) {
                dialog.setMessage(getString(R.string.SENDING_QUERY));
            } else if (strSelectionInput.equalsIgnoreCase("2")) {
                dialog.setMessage(getString(R.string.SENDING_FEEDBACK));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Runs off the main thread but reads the fields captured by validateFeedBackQuery,
                // so they must not change while the task is running.
                JSONObject feedbackQueryReq = getDeviceDetails();
                feedbackQueryReq.put("queryType", strSelectionInput);
                feedbackQueryReq.put("subject", strSubject);
                feedbackQueryReq.put("message", strMessage);
                feedbackQueryReq.put("email", strEmail);
                feedbackQueryReq.put("userType", "C");
                result = WalletHttpRequest.createHttpsJsonPostRequest(FeedBackQueryActivity.this, MobileApplication.getInstance().getUrlContext().devFeedback, feedbackQueryReq.toString());
            } catch (Exception ex) {
                Log.d("feedBackQueryTask", ex.getMessage());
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
                Log.d("feedBackQueryTask", ex.getMessage());
            } finally {
                funcResp(result);
            }
        }
    }
}
