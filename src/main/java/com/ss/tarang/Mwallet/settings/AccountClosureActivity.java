/*
 * Screen for closing a wallet account. On start it fetches the closure state from the server, then
 * either shows the balance summary and a form for a first closure request, or shows an existing
 * request with its message history. Three AsyncTasks do the network work: each builds a JSON body
 * from getDeviceDetails() plus session values, posts it, and hands the raw reply to a matching
 * handler on the UI thread. Each handler reads ResponseType, ResponseMessage and ResponseCode,
 * acts only when the type equals ServerCodes.SUCCESS, and otherwise shows the server's message.
 * The existing request's id and the typed follow-up message are kept in fields for the message
 * task, and a reply with ServerCodes.ACCOUNT_CLOSURE ends in logout.
 */
package com.ss.tarang.Mwallet.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.login.MessageList;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountClosureActivity extends BaseActivity {

    /**
     * Form values copied from the edit fields by submitAccountClosureRequest just before
     * validation; AccountClosureTask reads them on its background thread.
     */
    private String strAccountName, strAccountNumber, strIfscCode, strMsgToBank;
    /**
     * Set only when the status reply carries the second-time code; submitMessageTask sends it as
     * accountId, and while it is null org.json's put drops that key from the request.
     */
    private String strAccountID;
    /**
     * Read once from the session in initialize(); every request sends strEmail, and only the
     * closure request adds the phone values.
     */
    private String strEmail, strMobileNumb, strPhoneCode;
    private EditText editAccountName, editAccountNumber, editIfscCode, editMsgToBank;
    private LinearLayout first_request_layout, second_request_layout;
    private LinearLayout dataHolderLinearLayout;
    /**
     * Rebuilt on each populateSecondTimeRequestData call; createRowViews reads entries from it by
     * index.
     */
    private ArrayList<MessageList> messageListArrayList;
    /**
     * Text typed in the add-message dialog, kept here so submitMessageTask can read it when it
     * runs.
     */
    String msg;

    /**
     * initialize() must run first: it sets strEmail, which the status request sends, and finds the
     * layouts that the reply handler toggles and fills.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_closure_layout);

        initialize();
        new GetAccountBalanceDetails().execute();
    }

    /**
     * Loads the current closure state; its reply decides which part of the screen is filled.
     */
    private class GetAccountBalanceDetails extends AsyncTask<String, Void, String> {

        /**
         * A non-cancelable progress dialog made with the task blocks the screen from onPreExecute
         * until onPostExecute dismisses it; the other two tasks use the same pattern.
         */
        private final ProgressDialog dialog = new ProgressDialog(AccountClosureActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... params) {

            String accountClosureResp = null;

            try {
                // Starts from the JSON returned by getDeviceDetails() and adds only the email and
                // the user type.
                JSONObject jsonObject = getDeviceDetails();
                jsonObject.put("email", strEmail);
                jsonObject.put("userType", "C");

                accountClosureResp = WalletHttpRequest.createHttpsJsonPostRequest(
                        AccountClosureActivity.this, MobileApplication.getInstance()
                                .getUrlContext().accountClosureBalanceAccount,
                        jsonObject.toString());

            } catch (Exception e) {
                // Any failure while building or sending leaves the response null, which the
                // handler then reports as a server error.
                Log.d("funcAccountClosure", e.getMessage());
            }

            return accountClosureResp;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("funcAccountClosure", e.getMessage());
            } finally {
                // Placed in finally so the reply is handled even if dismissing the dialog throws.
                funcAccountBalanceDetails(result);
            }
        }
    }

    /**
     * Posts one follow-up message for an existing closure request, using the stored strAccountID
     * and msg.
     */
    private class submitMessageTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog dialog = new ProgressDialog(AccountClosureActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... params) {

            String accountClosureMsgResp = null;

            try {
                JSONObject jsonObject = getDeviceDetails();
                jsonObject.put("email", strEmail);
                jsonObject.put("userType", "C");
                jsonObject.put("accountId", strAccountID);
                jsonObject.put("message", msg);

                accountClosureMsgResp = WalletHttpRequest.createHttpsJsonPostRequest(
                        AccountClosureActivity.this, MobileApplication.getInstance()
                                .getUrlContext().addMessageCloseAccount,
                        jsonObject.toString());

            } catch (Exception e) {
                Log.d("submitMessageTask", e.getMessage());
            }

            return accountClosureMsgResp;
        }

        /**
         * Same dismiss-then-handle order as the status task; the reply goes to
         * funcAddMsgAccountClosure.
         */
        @Override
        protected void onPostExecute(String result) {

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("funcAccountClosure", e.getMessage());
            } finally {
                funcAddMsgAccountClosure(result);
            }
        }
    }

    /**
     * Routes the status reply. A success with the first-time code shows balances and the request
     * form. A success with the second-time code shows the stored bank details, keeps the request
     * id and lists its messages. A success with any other code changes nothing.
     */
    private void funcAccountBalanceDetails(String closureResult) {

        try {

            // A null or non-JSON response throws here, and the catch below shows the server
            // error.
            JSONObject jResult = new JSONObject(closureResult);

            if (closureResult != null) {

                int responseType = jResult.getInt("ResponseType");
                String responseMessage = jResult.getString("ResponseMessage");
                String responseCode = jResult.getString("ResponseCode");

                if (responseType == ServerCodes.SUCCESS) {

                    String reqData = jResult.getString("RequestedData");
                    JSONObject dataObj = new JSONObject(reqData);

                    // Codes are compared case-insensitively, so a reply code that differs from the
                    // constant only in case still matches.
                    if (responseCode.equalsIgnoreCase(ServerCodes.GET_ACCOUNT_CLOSURE_FIRST_TIME)) {

                        populateAccountDetails(dataObj);

                    } else if (responseCode.equalsIgnoreCase(ServerCodes.GET_ACCOUNT_CLOSURE_SECOND_TIME)) {

                        // a closure request already exists: show it with its messages
                        if (reqData != null) {
                            ((TextView) findViewById(R.id.account_holder_tv)).setText(dataObj.getString("accountHolderName"));
                            ((TextView) findViewById(R.id.account_number_tv)).setText(dataObj.getString("accountNumber"));
                            ((TextView) findViewById(R.id.ifsc_tv)).setText(dataObj.getString("ifscCode"));
                            // Stored only after the three text fields are set; a missing key above
                            // throws first, and the catch shows the server error instead.
                            strAccountID = dataObj.getString("id");

                            // messageList is read as a string and parsed again as a JSON array by
                            // the next method.
                            populateSecondTimeRequestData(dataObj.getString("messageList"));
                        }
                    }

                } else {
                    AlertDialogs.alertOKWithOutFinish(this, responseMessage);
                }

            }

        } catch (Exception e) {
            Log.d("funcAccountClosureResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Switches to the first-request view, with the first layout shown and the second hidden, and
     * fills the three balance fields from amount, deductions and totalBalance.
     */
    private void populateAccountDetails(JSONObject dataObj) {

        if (first_request_layout != null && first_request_layout.getVisibility() == View.GONE) {
            first_request_layout.setVisibility(View.VISIBLE);
        }
        if (second_request_layout != null && second_request_layout.getVisibility() == View.VISIBLE) {
            second_request_layout.setVisibility(View.GONE);
        }

        // A missing key stops the fills at that point and is only logged, so earlier fields show
        // the new text and later ones keep their old text.
        try {
            ((TextView) findViewById(R.id.wallet_balance_tv)).setText(dataObj.getString("amount"));
            ((TextView) findViewById(R.id.total_deductions_tv)).setText(dataObj.getString("deductions"));
            ((TextView) findViewById(R.id.txn_amount_tv)).setText(dataObj.getString("totalBalance"));
        } catch (Exception e) {
            Log.d("populateAccountDetails", e.getMessage());
        }
    }

    /**
     * Clears the message container and rebuilds it from the JSON array text. Rows are added only
     * after every entry parses, so if the third entry lacks messageDate the loop throws and the
     * container stays empty.
     */
    private void populateSecondTimeRequestData(String dataObj) {
        try {
            JSONArray msgArrObj = new JSONArray(dataObj);
            int msgArrLength = msgArrObj.length();
            messageListArrayList = new ArrayList<MessageList>();
            resetDataLayout();
            for (int i = 0; i < msgArrLength; i++) {

                JSONObject msgDataObj = msgArrObj.getJSONObject(i);
                MessageList msgModel = new MessageList();
                msgModel.setMessage(msgDataObj.getString("message"));
                msgModel.setDate(msgDataObj.getString("messageDate"));
                messageListArrayList.add(msgModel);
            }
            if (dataHolderLinearLayout != null) {
                if (messageListArrayList != null) {
                    // One row per array entry; the list has the same length, since each entry was
                    // added above.
                    for (int j = 0; j < msgArrObj.length(); j++) {
                        createRowViews(j, messageListArrayList);
                    }
                }
            }

        } catch (Exception e) {
            Log.d("funcAccountClosureResp", e.getMessage());
        }
    }

    private void resetDataLayout() {
        if (dataHolderLinearLayout != null) {
            dataHolderLinearLayout.removeAllViews();
        }
    }

    /**
     * Builds the row for the message at position and appends it, so calls for 0..n-1 show the
     * messages in server order.
     */
    private void createRowViews(int position, ArrayList<MessageList> mData) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; addView below attaches it to the container.
        View layout = inflater.inflate(R.layout.list_item_row_order, null);

        TextView date = (TextView) layout.findViewById(R.id.date);
        TextView Message = (TextView) layout.findViewById(R.id.message);

        date.setText(mData.get(position).getDate());
        date.setText("Date :" + mData.get(position).getDate());
        Message.setText("Message :" + mData.get(position).getMessage());

        dataHolderLinearLayout.addView(layout);

    }

    /**
     * Caches the session values and the form and layout views used by the tasks and handlers, and
     * wires the submit and add-message buttons.
     */
    private void initialize() {

        ((TextView) findViewById(R.id.text_title)).setText("Account Closure");

        SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        strEmail = user.get("email");
        strMobileNumb = user.get("mobile_number");
        strPhoneCode = user.get("phone_code");

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        Button addMsgBtn = (Button) findViewById(R.id.add_msg_btn);

        editAccountName = (EditText) findViewById(R.id.edit_account_holder_name);
        editAccountNumber = (EditText) findViewById(R.id.edit_account_number);
        editIfscCode = (EditText) findViewById(R.id.edit_ifsc_code);
        editMsgToBank = (EditText) findViewById(R.id.edit_msg_to_bank);

        first_request_layout = (LinearLayout) findViewById(R.id.first_request_layout);
        second_request_layout = (LinearLayout) findViewById(R.id.second_request_layout);
        dataHolderLinearLayout = (LinearLayout) findViewById(R.id.data_populate_layout);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAccountClosureRequest();
            }
        });

        addMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMessageDialog();
            }
        });

    }

    /**
     * Shows a modal dialog for a follow-up message; a valid entry is stored in msg and starts
     * submitMessageTask.
     */
    private void addMessageDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_msg_dialog);
        // Touching outside does not close it; the two buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        Button positiveButton = (Button) dialog
                .findViewById(R.id.positiveButton);
        Button negativeButton = (Button) dialog
                .findViewById(R.id.negativeButton);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String errorMsg = null;

                EditText editMsg = (EditText) dialog.findViewById(R.id.edit_msg);
                msg = editMsg.getText().toString();

                // In effect a minimum of three characters: "ok" (2) is rejected and "yes" (3)
                // passes; spaces count, so three spaces pass.
                if (msg.equals("") || msg.length() < 3) {
                    errorMsg = "Please enter a message";
                }

                if (errorMsg != null) {
                    // The dialog closes before the alert, so the typed text is lost and the user
                    // must reopen it to retry.
                    dialog.dismiss();
                    AlertDialogs.alertOKWithOutFinish(AccountClosureActivity.this, errorMsg);
                } else {

                    if (CommonUtils.hasInternet(AccountClosureActivity.this)) {
                        new submitMessageTask().execute();
                    } else {
                        AlertDialogs.alertOKWithOutFinish(AccountClosureActivity.this,
                                getString(R.string.COMMON_ERROR_NETWORK));
                    }
                    // Dismissed whether or not the task was started.
                    dialog.dismiss();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Handles the add-message reply; a success with the account-closure code shows the server
     * message as a toast and logs the user out at once, with no confirmation dialog.
     */
    private void funcAddMsgAccountClosure(String closureResult) {
        try {

            JSONObject jResult = new JSONObject(closureResult);

            if (closureResult != null) {

                int responseType = jResult.getInt("ResponseType");
                String responseMessage = jResult.getString("ResponseMessage");
                String responseCode = jResult.getString("ResponseCode");

                if (responseType == ServerCodes.SUCCESS) {

                    if (responseCode.equalsIgnoreCase(ServerCodes.ACCOUNT_CLOSURE)) {
                        toast(responseMessage);
                        SessionManager sessionManager = new SessionManager(this);
                        sessionManager.logoutUser();
                    }

                } else {
                    AlertDialogs.alertOKWithOutFinish(this, responseMessage);
                }

            }

        } catch (Exception e) {
            Log.d("funcAddMsg", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }


    /**
     * Validates the form top to bottom, stopping at the first failing check and focusing that
     * field; only a fully valid form with internet access starts AccountClosureTask.
     */
    private void submitAccountClosureRequest() {
        String error = null;

        strAccountName = editAccountName.getText().toString();
        strAccountNumber = editAccountNumber.getText().toString();
        strIfscCode = editIfscCode.getText().toString();
        strMsgToBank = editMsgToBank.getText().toString();

        // The name is checked for empty input or a leading space, then against
        // ValidationUtil.validateAlpha, then for a length of 1 to 40.
        if (strAccountName.startsWith(" ") || strAccountName.isEmpty()) {
            error = "Please enter the account name";
            editAccountName.requestFocus();
        } else if(!ValidationUtil.validateAlpha(strAccountName)){
            error = "account name should be in alphabets,accepts only 30 characters";
            editAccountName.requestFocus();
        }else if(strAccountName.length() < 1 || strAccountName.length() > 40){
            error = "Please enter a valid account name";
            editAccountName.requestFocus();
        }

        else if (strAccountNumber.startsWith(" ") || strAccountNumber.isEmpty()) {
            error = "Please enter the account number";
            editAccountNumber.requestFocus();
        } else if(strAccountNumber.length() < 8 || strAccountNumber.length() > 18 ){
            error = "Please enter the valid account number";
            editAccountNumber.requestFocus();
        }
        else if (strIfscCode.startsWith(" ") || strIfscCode.isEmpty()) {
            error = "Please enter the IFSC code";
            editIfscCode.requestFocus();

        } else if(!ValidationUtil.validateSpecialChar(strIfscCode).matches()){
            error = "Please enter valid IFSC code";
            editIfscCode.requestFocus();
        } else if(strIfscCode.length() < 2 || strIfscCode.length() > 40){
            error = "Please enter valid IFSC code";
            editIfscCode.requestFocus();
        }
        else if (strMsgToBank.isEmpty() || strMsgToBank.equals("")) {
            error = "Please enter the account closure reason";
            editMsgToBank.requestFocus();
        } else if(strMsgToBank.length() > 125){
            error = "Reason should be in alphanumeric,accepts only 125 characters";
            editMsgToBank.requestFocus();
        }

        // The network check comes after validation, so an invalid form reports its field error
        // even when offline.
        if (error == null) {
            if (CommonUtils.hasInternet(this)) {
                new AccountClosureTask().execute();
            } else {
                AlertDialogs.alertOKWithOutFinish(this,
                        getString(R.string.COMMON_ERROR_NETWORK));
            }
        } else {
            AlertDialogs.alertOKWithOutFinish(this, error);
        }
    }

    /**
     * Sends the first closure request with the phone values, the email and the four validated form
     * fields.
     */
    private class AccountClosureTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog dialog = new ProgressDialog(AccountClosureActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... params) {

            String accountClosureResp = null;

            try {
                JSONObject jsonObject = getDeviceDetails();
                jsonObject.put("phoneCode", strPhoneCode);
                jsonObject.put("phoneNumber", strMobileNumb);
                jsonObject.put("email", strEmail);
                jsonObject.put("userType", "C");
                jsonObject.put("accountHolderName", strAccountName);
                jsonObject.put("accountNumber", strAccountNumber);
                jsonObject.put("ifscCode", strIfscCode);
                jsonObject.put("message", strMsgToBank);

                accountClosureResp = WalletHttpRequest.createHttpsJsonPostRequest(
                        AccountClosureActivity.this, MobileApplication.getInstance()
                                .getUrlContext().accountClosure,
                        jsonObject.toString());

            } catch (Exception e) {
                Log.d("funcAccountClosure", e.getMessage());
            }

            return accountClosureResp;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("funcAccountClosure", e.getMessage());
            } finally {
                funcAccountClosure(result);
            }
        }
    }


    /**
     * Handles the closure reply; a success with the account-closure code opens
     * accountClosureDialog, and a success with any other code shows nothing.
     */
    private void funcAccountClosure(String closureResult) {
        try {

            // Same parsing as funcAccountBalanceDetails: a null or non-JSON reply shows the server
            // error.
            JSONObject jResult = new JSONObject(closureResult);

            if (closureResult != null) {

                int responseType = jResult.getInt("ResponseType");
                String responseMessage = jResult.getString("ResponseMessage");
                String responseCode = jResult.getString("ResponseCode");


                if (responseType == ServerCodes.SUCCESS) {

                    if (responseCode.equalsIgnoreCase(ServerCodes.ACCOUNT_CLOSURE)) {
                        accountClosureDialog(responseMessage);
                    }

                } else {
                    AlertDialogs.alertOKWithOutFinish(this, responseMessage);
                }
            }

        } catch (Exception e) {
            Log.d("funcAccountClosureResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Back cannot dismiss this alert, so its OK button, which logs the user out, is the only way
     * past it after a successful closure.
     */
    public void accountClosureDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("m-Wallet Tarang");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ad_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        SessionManager sessionManager = new SessionManager(AccountClosureActivity.this);
                        sessionManager.logoutUser();
                    }
                });
        builder.show();
    }

}
