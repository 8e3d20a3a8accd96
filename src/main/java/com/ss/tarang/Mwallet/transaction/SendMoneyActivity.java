/*
 * Lets a signed-in user send money either to another wallet, chosen by mobile number, or to a bank
 * account. On start it reads the user's own number and phone code from the session and fetches the
 * country phone code list that fills the spinner. Two text views act as radio buttons and decide
 * which of the two forms is visible; the submit button validates only the visible form. Typing a
 * ten-character recipient number starts a payee lookup, and its result in personName decides
 * whether a wallet transfer may be sent. Each server call runs in an AsyncTask that posts a JSON
 * body built on getDeviceDetails and hands the reply string to a handler on the UI thread, which
 * opens a confirmation screen or shows an alert.
 */
package com.ss.tarang.Mwallet.transaction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both listeners itself: onClick serves the two radio text views and onItemSelected
 * serves the phone code spinner, while the submit button gets its own anonymous listener in
 * initialise.
 */
public class SendMoneyActivity extends BaseActivity implements View.OnClickListener,  AdapterView.OnItemSelectedListener{
    private TextView toBankRadioBtn;
    private TextView toWalletRadioBtn;
    private LinearLayout toWalletLayout;
    private LinearLayout toBankLayout;
    /**
     * The signed-in user's own number from the session, sent as phoneNumber in both transfer
     * requests.
     */
    private String strMobileNumb;
    /**
     * Trimmed recipient number captured by the text watcher and sent as phoneNumber in the payee
     * lookup.
     */
    private String strSendMoneyNumber;
    private EditText edMobile;
    private Spinner phoneCodSpinner;
    /**
     * Phone code from the session; every request in this class sends this value as phoneCode.
     */
    private String strPhoneCode;
    /**
     * Backs the spinner adapter directly, so the adapter shows whatever this list holds when it is
     * set.
     */
    private final List<String> phoneCode_list = new ArrayList<>();
    //Transfer to wallet
    private EditText edtAmountToWallet;
    private EditText edMessageToWallet;
    private String strAmtWallet;
    private String strToMobile;
    private String strMessageToWallet;
    /**
     * Chooses the request MoneyTransferTaskToWallet builds: 0 calls destinationTypes with only the
     * base fields, 1 sends the wallet transfer.
     */
    private int serverReq;
    //Transfer to bank
    private EditText editAccountName;
    private EditText editAccountNumber;
    private EditText editIfscCode;
    private EditText editAmountToBank;
    private EditText editMsgToBank;
    private String strAccountName;
    private String strAccountNumber;
    private String strIfscCode;
    private String strAmountToBank;
    private String strMsgToBank;

    /**
     * Non-null only after a lookup reply carried RequestedData; validateToTransferToWallet treats
     * null as an invalid recipient number.
     */
    private String personName;
    //request and service params
    private String strFrmID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_money);
        // Must run after setContentView, because every findViewById in initialise needs the
        // inflated send_money layout.
        initialise();
    }

    private void initialise() {
        // The session map supplies the sender's number and phone code; both are read once here and
        // reused by all later requests.
        final SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        strMobileNumb = user.get("mobile_number");
        strPhoneCode = user.get("phone_code");
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        toWalletRadioBtn = (TextView) findViewById(R.id.to_wallet_radio_btn);
        toBankRadioBtn = (TextView) findViewById(R.id.to_bank_radio_btn);
        toWalletRadioBtn.setOnClickListener(this);
        toBankRadioBtn.setOnClickListener(this);
        toWalletLayout = (LinearLayout) findViewById(R.id.to_wallet_layout);
        toBankLayout = (LinearLayout) findViewById(R.id.to_bank_layout);
        edMobile = (EditText) findViewById(R.id.ed_mobile_number);
        phoneCodSpinner = (Spinner) findViewById(R.id.phone_code_spinner);
        phoneCodSpinner.setOnItemSelectedListener(this);
        //transfer to wallet
        edtAmountToWallet = (EditText) findViewById(R.id.edit_amount_send_money);
        // Each keystroke is checked against the text the field would hold afterwards, not just the
        // typed characters.
        edtAmountToWallet.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                // end > start means characters are being inserted; pure deletions skip the check
                // and are always kept.
                if (end > start) {
                    String destTxt = dst.toString();
                    // Splices the new characters into the current text at dstart..dend, e.g.
                    // "12.3" with "4" typed at the end becomes "12.34".
                    String resultingTxt = destTxt.substring(0, dstart) + src.subSequence(start, end) + destTxt.substring(dend);
                    // Accepts an optional minus, up to nine whole digits and, after a point, up to
                    // two decimals; "12.34" passes, "12.345" and a tenth whole digit fail, and "",
                    // "-" and "." also pass.
                    if (!resultingTxt.matches("^\\-?(\\d{0,9}|\\d{0,9}\\.\\d{0,2})$")) {
                        // Returning "" drops the inserted characters, so the field keeps its old
                        // text; returning null below keeps the edit as typed.
                        return "";
                    }
                }
                return null;
            }
        }});
        edMessageToWallet = (EditText) findViewById(R.id.edit_message_send_money);
        //transfer to bank
        editAccountName = (EditText) findViewById(R.id.edit_account_holder_name);
        editAccountNumber = (EditText) findViewById(R.id.edit_account_number);
        editIfscCode = (EditText) findViewById(R.id.edit_ifsc_code);
        editAmountToBank = (EditText) findViewById(R.id.edit_amount_to_bank);
        // Same amount filter as the wallet form, so both amount fields accept the same partial
        // forms.
        editAmountToBank.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                if (end > start) {
                    String destTxt = dst.toString();
                    String resultingTxt = destTxt.substring(0, dstart) + src.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultingTxt.matches("^\\-?(\\d{0,9}|\\d{0,9}\\.\\d{0,2})$")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        editMsgToBank = (EditText) findViewById(R.id.edit_msg_to_bank);

        // From here on every edit of the recipient number runs the watcher, which clears
        // personName and may start a lookup.
        edMobile.addTextChangedListener(mTextWatcher);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Which form is checked depends only on which layout is visible; the radio handler
                // hides one layout whenever it shows the other.
                if (toWalletLayout.getVisibility() == View.VISIBLE) {
                    validateToTransferToWallet();
                }
                if (toBankLayout.getVisibility() == View.VISIBLE) {
                    validateToTransferToBank();
                }
            }
        });
        TextView edToolbarText = (TextView) findViewById(R.id.text_title);
        edToolbarText.setText(R.string.send_money_title);
        // The phone code list is loaded once per screen; without a network the alert closes the
        // screen through alertOKWithFinish.
        if (CommonUtils.hasInternet(SendMoneyActivity.this)) {
            GetPhoneCodeListTask getPhnCodeListTask = new GetPhoneCodeListTask();
            getPhnCodeListTask.execute();
        } else {
            AlertDialogs.alertOKWithFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
        }
    }


    /**
     * Fetches the country phone code list; its reply goes to funcPhoneCodeList on the UI thread.
     */
    private class GetPhoneCodeListTask extends AsyncTask<String, Void, String> {
        /**
         * The dialog is not cancelable, so the screen cannot be used until the reply has been
         * handled.
         */
        private final ProgressDialog dialog = new ProgressDialog(SendMoneyActivity.this);

        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        /**
         * Any exception while building or sending the request is logged and turned into a null
         * result, which funcPhoneCodeList reports as a server error.
         */
        protected String doInBackground(String... urls) {
            try {
                JSONObject objreq = getDeviceDetails();
                // languageId is sent as the fixed string "1" next to the device details.
                objreq.put("languageId", "1");
                return WalletHttpRequest.createHttpsJsonPostRequest(SendMoneyActivity.this,
                        MobileApplication.getInstance().getUrlContext().countryPhoneCodeList,
                        objreq.toString());
            } catch (Exception e) {
                Log.d("GetPhoneCodeListTask", "" + e.getMessage());
            }
            return null;
        }

        /**
         * Dismissing is wrapped in try so that a failing dismiss is only logged; the finally block
         * still hands the result to the handler.
         */
        protected void onPostExecute(String result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("GetPhoneCodeListTask", e.getMessage());
            } finally {
                // Handle the response from the server
                funcPhoneCodeList(result);
            }
        }
    }

    /**
     * ResponseType 1 is success. The list is cleared first so a repeated response does not
     * duplicate entries. Each item must carry country.phoneCode; a missing key throws, and like a
     * null response it shows the common server error through alertOKWithFinish. Any other type
     * shows the server message through alertOKWithFinish.
     */
    private void funcPhoneCodeList(String result) {
        int respType;
        String respMsg;
        try {
            JSONObject jObj = new JSONObject(result);
            if (result != null) {
                respType = jObj.getInt("ResponseType");
                respMsg = jObj.getString("ResponseMessage");
                phoneCode_list.clear();
                if (respType == ServerCodes.SUCCESS) {
                    final JSONArray jsonArrayPhnCodelist = jObj.getJSONArray("RequestedData");
                    for (int i = 0, size = jsonArrayPhnCodelist.length(); i < size; ++i) {
                        phoneCode_list.add(jsonArrayPhnCodelist.getJSONObject(i).getJSONObject("country").getString("phoneCode"));
                    }
                    // The adapter is built only after the list is filled, so the spinner shows the
                    // whole list at once.
                    loadPhoneCodeListView();
                } else {
                    AlertDialogs.alertOKWithFinish(this, respMsg);

                }
            }
        } catch (Exception ex) {
            Log.d("funcPhoneCodeList", "" + ex.getMessage());
            AlertDialogs.alertOKWithFinish(this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    private void loadPhoneCodeListView() {
        // The adapter wraps phoneCode_list itself; spinner rows use phone_code_spinner_item and
        // dropdown rows use custom_spinner_item.
        ArrayAdapter<String> countryListspinnerAdapter = new ArrayAdapter<String>(this, R.layout.phone_code_spinner_item, phoneCode_list);
        countryListspinnerAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        phoneCodSpinner.setAdapter(countryListspinnerAdapter);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the phone code spinner is handled; any other AdapterView that reports here is
        // ignored.
        switch (parent.getId()) {
            case R.id.phone_code_spinner:
                // Child 0 of the spinner is the view showing the current selection, recolored to
                // match the edit text color.
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setTextColor(ContextCompat.getColor(this, R.color.app_edit_text_color));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.to_bank_radio_btn:
                // The selected and unselected drawables are swapped on the left of both views so
                // they look like a radio group.
                toBankRadioBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_selected, 0, 0, 0);
                toWalletRadioBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_unselect, 0, 0, 0);
                // Showing the bank form always hides the wallet form, so the submit button never
                // validates both.
                if (toWalletLayout.getVisibility() == View.VISIBLE) {
                    toWalletLayout.setVisibility(View.GONE);
                }
                if (toBankLayout.getVisibility() == View.GONE) {
                    toBankLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Mirror of the bank case: the wallet form is shown, the bank form hidden, and the
            // icons swapped.
            case R.id.to_wallet_radio_btn:
                toWalletRadioBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_selected, 0, 0, 0);
                toBankRadioBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_unselect, 0, 0, 0);
                if (toWalletLayout.getVisibility() == View.GONE) {
                    toWalletLayout.setVisibility(View.VISIBLE);
                }
                if (toBankLayout.getVisibility() == View.VISIBLE) {
                    toBankLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are required by the interface and
     * left empty.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // A lookup request fires every time the trimmed number is exactly 10 characters long, so
        // replacing one digit of a full number sends a new lookup. Any other length clears the
        // status icon. Any edit drops the payee name of the number looked up before.
        public void afterTextChanged(Editable s) {
            strSendMoneyNumber = edMobile.getText().toString().trim();
            personName = null;

            if (strSendMoneyNumber.length() == 10) {
                // Exactly ten characters starts a lookup; the result later sets the accepted or
                // close icon on the field.
                validatePhoneNumberAndGetDetails();
            } else edMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    };

    /**
     * Without a network an alert is shown but the screen stays open, and personName stays null
     * from the watcher.
     */
    private void validatePhoneNumberAndGetDetails() {
        if (CommonUtils.hasInternet(SendMoneyActivity.this)) {
            getPayeeDetailsByPhoneTask getPyeDetailsTask = new getPayeeDetailsByPhoneTask();
            getPyeDetailsTask.execute();
        } else AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
    }

    /**
     * Looks up the payee for the recipient number with the sender's phone code; the reply goes to
     * payeeDetailsFuncResp.
     */
    private class getPayeeDetailsByPhoneTask extends AsyncTask<String, Void, String> {
        /**
         * The non-cancelable dialog blocks further typing while a lookup is in flight.
         */
        private final ProgressDialog dialog = new ProgressDialog(SendMoneyActivity.this);

        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PROCESSING_YOUR_REQUEST));
        }

        protected String doInBackground(String... urls) {
            try {
                JSONObject objreq = getDeviceDetails();
                objreq.put("phoneCode", strPhoneCode);
                objreq.put("phoneNumber", strSendMoneyNumber);
                // userType is sent as the fixed string "C", as in both transfer requests.
                objreq.put("userType", "C");
                return WalletHttpRequest.createHttpsJsonPostRequest(SendMoneyActivity.this,
                        MobileApplication.getInstance().getUrlContext().getPayeeDetailsByPhone,
                        objreq.toString());
            } catch (Exception e) {
                Log.d("getPayeeDetailsByPhone", "" + e.getMessage());
            }
            return null;
        }

        /**
         * As in the other tasks, the reply is handled in finally so a failing dismiss still
         * updates the icon.
         */
        protected void onPostExecute(String result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("getPayeeDetailsByPhone", e.getMessage());
            } finally {
                // Handle the response from the server
                payeeDetailsFuncResp(result);
            }
        }
    }

    /**
     * Only ResponseType 1 with code M00107 counts as a found payee and shows the accepted icon.
     * ResponseType 1 with any other code changes nothing. Any other type shows the server message
     * with the close icon. A missing RequestedData shows the close icon without an alert; a null
     * or unreadable response shows it with the common server error.
     */
    private void payeeDetailsFuncResp(String result) {
        int respType;
        String respMsg, respCode;
        try {
            JSONObject jObj = new JSONObject(result);
            if (result != null) {
                respType = jObj.getInt("ResponseType");
                respMsg = jObj.getString("ResponseMessage");
                if (respType == ServerCodes.SUCCESS) {
                    respCode = jObj.getString("ResponseCode");
                    // The code comparison ignores case, so a lowercase code from the server also
                    // counts as found.
                    if (ServerCodes.getPayeeDetail.equalsIgnoreCase(respCode)) {
                        if (jObj.has("RequestedData")) {
                            // personName is set here, cleared on every edit of the number, and
                            // later sent as merchantName, so it holds the name found for the
                            // number now in the field.
                            personName = jObj.getString("RequestedData");
                            if (personName != null) {
                                edMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.accepted, 0);
                            } else {
                                personNotExists(null);
                            }
                        } else {
                            personNotExists(null);
                        }
                    }
                } else {
                    personNotExists(respMsg);
                }
            }
        } catch (Exception ex) {
            Log.d("getPayeeDetailsResp", "" + ex.getMessage());
            personNotExists(getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Marks the number as not found with the close icon; the alert appears only when a message is
     * given, so a null msg stays silent.
     */
    private void personNotExists(String msg) {
        edMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close, 0);
        if (msg != null) {
            AlertDialogs.alertOKWithOutFinish(this, msg);
        }
    }

    /**
     * Runs the checks in a fixed order; the first failure sets errMsg and focuses its field, and
     * the transfer starts only when none fails. The field values are stored for
     * MoneyTransferTaskToBank to send.
     */
    private void validateToTransferToBank() {
        String errMsg;
        strAccountName = editAccountName.getText().toString();
        strAccountNumber = editAccountNumber.getText().toString();
        strIfscCode = editIfscCode.getText().toString();
        strAmountToBank = editAmountToBank.getText().toString();
        strMsgToBank = editMsgToBank.getText().toString();
        // Rejects an empty name or one with a leading space; trailing spaces are not checked here.
        if (strAccountName.startsWith(" ") || strAccountName.isEmpty()) {
            {
                errMsg = "Please enter the account name";
                editAccountName.requestFocus();
            }
        } else
        if (!ValidationUtil.validateAlpha(strAccountName)) {
            {
                errMsg = "account name should be in alphabets,accepts only 30 characters";
                editAccountName.requestFocus();
            }
        } else
        if (strAccountName.length() < 1 || strAccountName.length() > 40) {
            {
                errMsg = "Please enter a valid account name";
                editAccountName.requestFocus();
            }
        } else
        if (strAccountNumber.startsWith(" ") || strAccountNumber.isEmpty()) {
            {
                errMsg = "Please enter the account number";
                editAccountNumber.requestFocus();
            }
        } else
        if (strAccountNumber.length() < 8 || strAccountNumber.length() > 18) {
            {
                errMsg = "Please enter the valid account number";
                editAccountNumber.requestFocus();
            }
        } else
        if (strIfscCode.startsWith(" ") || strIfscCode.isEmpty()) {
            {
                errMsg = "Please enter the IFSC code";
                editIfscCode.requestFocus();
            }
        } else
        if (!ValidationUtil.validateSpecialChar(strIfscCode).matches()) {
            {
                errMsg = "Please enter valid IFSC code";
                editIfscCode.requestFocus();
            }
        } else
        if (strIfscCode.length() < 2 || strIfscCode.length() > 40) {
            {
                errMsg = "Please enter valid IFSC code";
                editIfscCode.requestFocus();
            }
        } else
        if (strAmountToBank.length() <= 0 || strAmountToBank.equals("0")) {
            {
                errMsg = getString(R.string.ERROR_EMPTY_AMOUNT);
                editAmountToBank.requestFocus();
            }
        } else
            {

                // Only the literal "0" is caught above. "0.00" and "0.05" reach this check and
                // fail because they are below 0.1. Negative amounts the input filter lets through,
                // and its digitless partial forms "-", "." and "-.", fail validateAmount first.
                if(!ValidationUtil.validateAmount(strAmountToBank) || Float.parseFloat(strAmountToBank) < 0.1) {
                    errMsg = getString(R.string.ERROR_INVALID_AMOUNT_FLOAT);
                    editAmountToBank.requestFocus();

                } else if (strMsgToBank.isEmpty() || strMsgToBank.equals("")) {
                    {
                        errMsg = getString(R.string.ERROR_EMPTY_REMARKS);
                        editMsgToBank.requestFocus();
                    }
                } else if (strMsgToBank.length() > 125) {
                    {
                        errMsg = getString(R.string.ERROR_INVALID_REMARKS);
                        editMsgToBank.requestFocus();
                    }
                } else {
                    errMsg = null;
                }
            }
            // The network is checked only after every field has passed, so an offline user sees
            // field errors first.
            if (errMsg == null) {
                if (CommonUtils.hasInternet(SendMoneyActivity.this)) {
                    MoneyTransferTaskToBank moneyTranferTaskToBank = new MoneyTransferTaskToBank();
                    moneyTranferTaskToBank.execute();
                } else AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
            } else {
                AlertDialogs.alertOKWithOutFinish(this, errMsg);
            }
        }

        /**
         * The mobile number must be at least 10 characters, must not start with 0 and must have
         * had its payee found by the lookup. Unlike the bank form, the message is checked before
         * the 0.1 minimum amount, and a minimum-amount failure does not move focus.
         */
        private void validateToTransferToWallet() {
            String errMsg;
            strAmtWallet = edtAmountToWallet.getText().toString();
            strToMobile = edMobile.getText().toString().trim();
            strMessageToWallet = edMessageToWallet.getText().toString();
            // The number is trimmed before the checks, so "0987654321" fails for its leading 0 and
            // a nine-digit number fails for length; personName is null until a lookup for the
            // current text has succeeded.
            if (strToMobile.trim().length() < 10 || strToMobile.trim().startsWith("0") || personName == null) {
                errMsg = getString(R.string.COMMON_ERROR_INVALID_MOBILE_NUM);
                edMobile.requestFocus();
            } else if (strAmtWallet.length() <= 0 || strAmtWallet.equals("0")) {
                errMsg = getString(R.string.ERROR_EMPTY_AMOUNT);
                edtAmountToWallet.requestFocus();
            } else
                {

                    // A message is required, and at most 125 characters are allowed.
                    if (strMessageToWallet.isEmpty() || strMessageToWallet.equals("")) {
                        {errMsg = getString(R.string.ERROR_EMPTY_MESSAGE);
                            edMessageToWallet.requestFocus();}

                    } else if (strMessageToWallet.length() > 125) {
                        errMsg = getString(R.string.ERROR_INVALID_MESSAGE);
                        edMessageToWallet.requestFocus();
                    } else if(!ValidationUtil.validateAmount(strAmtWallet) || Float.parseFloat(strAmtWallet) < 0.1) {
                        errMsg = getString(R.string.ERROR_INVALID_AMOUNT_FLOAT);
                    } else {
                        errMsg = null;
                    }
                }

                if (errMsg == null) {
                    strFrmID = "1";
                    if (CommonUtils.hasInternet(SendMoneyActivity.this)) {
                        // serverReq must be 1 before execute, because doInBackground reads it to
                        // pick the transfer request and onPostExecute reads it to handle the
                        // reply.
                        serverReq = 1;
                        MoneyTransferTaskToWallet moneyTranferTaskToWallet = new MoneyTransferTaskToWallet();
                        moneyTranferTaskToWallet.execute();
                    } else
                        AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_NETWORK));
                } else {
                    AlertDialogs.alertOKWithOutFinish(this, errMsg);
                }
            }

            /**
             * Sends the bank transfer with the sender's number, the entered account details and
             * the amount; the reply goes to funcTransferToBank.
             */
            private class MoneyTransferTaskToBank extends AsyncTask<String, Void, String> {
                private final ProgressDialog dialog = new ProgressDialog(SendMoneyActivity.this);
                private String serverUrl;

                protected void onPreExecute() {
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.setMessage(getString(R.string.SENDING_MONEY));
                }

                protected String doInBackground(String... urls) {
                    try {
                        JSONObject requestObj = getDeviceDetails();
                        requestObj.put("phoneCode", strPhoneCode);
                        requestObj.put("phoneNumber", strMobileNumb);
                        requestObj.put("userType", "C");
                        // requestedCurrency "1" and destinationType "3" are sent as fixed strings.
                        requestObj.put("requestedCurrency", "1");
                        requestObj.put("destinationType", "3");
                        requestObj.put("accountHolderName", strAccountName);
                        requestObj.put("accountNumber", strAccountNumber);
                        // The amount text has already passed validateAmount, and it is sent as a
                        // JSON number, e.g. "12.50" becomes 12.5.
                        requestObj.put("requestedAmount", Double.parseDouble(strAmountToBank));
                        requestObj.put("ifscCode", strIfscCode);
                        requestObj.put("remarks", strMsgToBank);

                        serverUrl = MobileApplication.getInstance().getUrlContext().money_Transfer_to_bank;

                        return WalletHttpRequest.createHttpsJsonPostRequest(SendMoneyActivity.this, serverUrl, requestObj.toString());
                    } catch (Exception e) {
                        Log.d("TransferToBankTask", "" + e.getMessage());
                    }
                    return null;
                }

                /**
                 * The reply is handled in finally, so the next screen or an alert follows even
                 * when dismissing fails.
                 */
                protected void onPostExecute(String result) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.d("TransferToBankTask", e.getMessage());
                    } finally {
                        // Handle the response from the server
                        funcTransferToBank(result);
                    }
                }
            }

            /**
             * Only ResponseType 1 with code M00109 opens WalletToBankActivity; type 1 with any
             * other code does nothing. Every key copied below must be present, otherwise getString
             * throws and, as for a null response, the common server error is shown instead of the
             * next screen. This screen stays open behind the next one.
             */
            private void funcTransferToBank(String result) {
                int respType;
                String respMsg;
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (result != null) {
                        respType = jObj.getInt("ResponseType");
                        respMsg = jObj.getString("ResponseMessage");
                        // ResponseCode is read before the type is checked, so a reply without it
                        // goes to the catch block even when its type is not success.
                        String respCode = jObj.getString("ResponseCode");
                        if (respType == ServerCodes.SUCCESS) {

                            if (respCode.equalsIgnoreCase(ServerCodes.MONEY_TO_BANK)) {

                                // getJSONObject throws when RequestedData is missing or not an
                                // object, which leads to the common server error.
                                final JSONObject jsonObject = jObj.getJSONObject("RequestedData");
                                if (jsonObject != null) {
                                    Intent i = new Intent(getBaseContext(), WalletToBankActivity.class);
                                    i.putExtra("accountHolderName", jsonObject.getString("accountHolderName"));
                                    i.putExtra("accountNumber", jsonObject.getString("accountNumber"));
                                    i.putExtra("ifscCode", jsonObject.getString("ifscCode"));
                                    i.putExtra("destinationType", jsonObject.getString("destinationType"));
                                    i.putExtra("requestedCurrency", jsonObject.getString("requestedCurrency"));
                                    i.putExtra("requestedCurrencyCode", jsonObject.getString("requestedCurrencyCode"));
                                    i.putExtra("requestedAmount", jsonObject.getString("requestedAmount"));
                                    i.putExtra("totalAmountFeeTax", jsonObject.getString("totalAmountFeeTax"));
                                    i.putExtra("deductions", jsonObject.getString("deductions"));
                                    i.putExtra("remarks", jsonObject.getString("remarks"));
                                    startActivity(i);
                                }
                            }

                        } else {
                            // Failure replies show the server message in an alert, and the screen
                            // stays open.
                            AlertDialogs.alertOKWithOutFinish(this, respMsg);
                        }
                    }
                } catch (Exception ex) {
                    Log.d("TransferToBankResp", "" + ex.getMessage());
                    AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
                }
            }

            /**
             * Serves two requests picked by serverReq; validateToTransferToWallet always sets it
             * to 1, so the transfer request is built and its reply handled.
             */
            private class MoneyTransferTaskToWallet extends AsyncTask<String, Void, String> {
                private final ProgressDialog dialog = new ProgressDialog(SendMoneyActivity.this);
                private String serverUrl;

                protected void onPreExecute() {
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.setMessage(getString(R.string.SENDING_MONEY));
                }

                protected String doInBackground(String... urls) {
                    try {
                        JSONObject requestObj = getDeviceDetails();
                        requestObj.put("phoneCode", strPhoneCode);
                        requestObj.put("phoneNumber", strMobileNumb);
                        requestObj.put("userType", "C");
                        // With serverReq 0 only the base fields are sent to destinationTypes; with
                        // 1 the amount, recipient, currency, destination "1" and message are
                        // added.
                        if (serverReq == 0)
                            serverUrl = MobileApplication.getInstance().getUrlContext().destinationTypes;
                        else if (serverReq == 1) {
                            requestObj.put("requestedAmount", Double.parseDouble(strAmtWallet));
                            // strToMobile is the trimmed recipient number that passed validation.
                            requestObj.put("recieverPhoneNo", strToMobile);
                            requestObj.put("requestedCurrency", strFrmID);
                            requestObj.put("destinationType", "1");
                            requestObj.put("message", strMessageToWallet);
                            serverUrl = MobileApplication.getInstance().getUrlContext().money_Transfer_to_wallet;
                        }
                        return WalletHttpRequest.createHttpsJsonPostRequest(SendMoneyActivity.this, serverUrl, requestObj.toString());
                    } catch (Exception e) {
                        Log.d("TransferTaskToWallet", "" + e.getMessage());
                    }
                    return null;
                }

                protected void onPostExecute(String result) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.d("ransferTaskToWallet", e.getMessage());
                    } finally {
                        // A reply to the serverReq 0 request is dropped; only transfer replies
                        // reach funcTransferToWallet.
                        if (serverReq == 0) {
                        } else
                            // Handle the response from the server
                            funcTransferToWallet(result);
                    }
                }
            }

            /**
             * On ResponseType 1 the confirm screen gets the values the user entered plus the fee,
             * amount and deduction fields returned by the server. requestedCurrencyCode falls back
             * to "1" when missing. Every other key is required, or the common server error is shown.
             */
            private void funcTransferToWallet(String result) {
                int respType;
                String respMsg;
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (result != null) {
                        respType = jObj.getInt("ResponseType");
                        respMsg = jObj.getString("ResponseMessage");
                        // Unlike the bank handler, ResponseCode is not read here; success alone
                        // opens the confirm screen.
                        if (respType == ServerCodes.SUCCESS) {
                            final JSONObject jsonObject = jObj.getJSONObject("RequestedData");
                            if (jsonObject != null) {

                                Intent i = new Intent(getBaseContext(), ConfirmMoneyTransferActivity.class);
                                // The payee name comes from the last lookup, which the text
                                // watcher clears on every edit.
                                i.putExtra("merchantName", personName);
                                i.putExtra("confirm_title_name", "Send Money");
                                i.putExtra("to_mobile", strToMobile);
                                // actualAmountDisp is the amount exactly as typed, e.g. "12.5",
                                // while requestedAmount below is the server's value.
                                i.putExtra("actualAmountDisp", strAmtWallet);
                                i.putExtra("message", strMessageToWallet);
                                i.putExtra("requestedAmountId", strFrmID);
                                i.putExtra("destinationTypeId", "1");
                                i.putExtra("taxfee", jsonObject.getString("totalAmountFeeTax"));
                                i.putExtra("requestedAmount", jsonObject.getString("requestedAmount"));
                                if (!jsonObject.has("requestedCurrencyCode"))
                                    i.putExtra("requestedCurrencyCode", "1");
                                else i.putExtra("requestedCurrencyCode", jsonObject.getString("requestedCurrencyCode"));
                                i.putExtra("destinationTypeName", jsonObject.getString("destinationTypeName"));
                                i.putExtra("deductions", jsonObject.getString("deductions"));
                                i.putExtra("fromWallet", strFrmID);
                                startActivity(i);
                                // finish removes this screen, so going back from the confirm
                                // screen does not return here.
                                finish();
                            }
                        } else {
                            // Failure replies show the server message, and the screen stays open
                            // for another try.
                            AlertDialogs.alertOKWithOutFinish(this, respMsg);
                        }
                    }
                } catch (Exception ex) {
                    Log.d("TransferToWalletResp", "" + ex.getMessage());
                    AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
                }
            }
        }
