/*
 * Screen for paying a merchant by phone number: the user types or scans a 10-digit number, and a
 * background lookup confirms that the number belongs to a merchant and fetches its name. A checked
 * amount and message are then sent in a transfer request, and the reply (fees, tax, deductions) is
 * passed to a confirmation screen. Three AsyncTasks share the activity's fields. The country-code
 * task runs once from initialise, the payee lookup runs from the text watcher, and TransferTask
 * reads strAmt, strToMobile and strMessage as set by validateToTransfer. merchantName links the
 * steps, because a transfer is only attempted after a successful lookup has set it.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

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
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.transaction.ConfirmMoneyTransferActivity;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.AppPermissions;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.utils.ValidationUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantPay extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private Spinner phoneCodSpinner;
    private EditText edMobile, edAmt, edMessage;
    /**
     * merchantName is non-null only after a successful payee lookup for the current text and gates
     * submission in validateToTransfer; strSendMoneyNumber is the trimmed number captured by the
     * watcher and is what the lookup sends.
     */
    private String strMobileNumber, strToMobile, strAmt, strFrmID, strMessage, strPhoneCode, strSendMoneyNumber,merchantName;
    /**
     * Selects TransferTask's mode: 0 picks the destination-types URL and discards the reply, 1
     * sends the transfer request and routes the reply to funcTransfer.
     */
    private int serverReq;
    /**
     * Backing list for the spinner adapter; funcPhoneCodeList refills it in place.
     */
    private final List<String> phoneCode_list = new ArrayList<>();
    /**
     * Attached to the mobile field in initialise, so it also fires when onActivityResult writes a
     * scanned number, which starts the lookup the same way as typing.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit that brings the trimmed text to exactly 10 characters starts a new payee
            // lookup. Any other length clears the accept/reject icon so a stale result is not
            // shown. Every edit drops the merchant name until a lookup of the new number succeeds.
            merchantName = null;
            strSendMoneyNumber = edMobile.getText().toString().trim();
            if (strSendMoneyNumber.length() == 10)
                validatePhoneNumberAndGetDetails();
            else
                edMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_pay);
        initialise();
        findViewById(R.id.btn_scan_with_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrCodeOperation();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /*Called on the click of Scan QR code*/
    private void scanQrCodeOperation() {
        // The scanner starts only when the permission helper reports camera access; otherwise this
        // click does nothing further here.
        if (AppPermissions.checkPermissionCamera(this)) {
            scanBarcodeCustomLayout();
        }
    }

    /*Launches the QR code scanner*/
    private void scanBarcodeCustomLayout() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan QR code");
        integrator.initiateScan();
    }

    /*Read the Scanned QR code data and set the number to 'ed_mobile_number' field*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner hands back its text in the SCAN_RESULT extra; a null extra means no code was
        // returned and only an alert is shown.
        if (data != null) {
            String scanResult = data.getStringExtra("SCAN_RESULT");
            if (scanResult != null) {
                // The raw length must be at least 10, the trimmed length at most 10, and there
                // must be no leading zero. For example, a 10-digit string starting with 9 is kept,
                // while 11 digits or "0123456789" are rejected and the field is cleared.
                if (scanResult.length() >= 10 && scanResult.trim().length() <= 10 && !scanResult.trim().startsWith("0")) {
                    edMobile.setText(scanResult);
                } else {
                    AlertDialogs.alertOKWithOutFinish(MerchantPay.this, "Error scanning QR code,please scan the correct QR code");
                    edMobile.setText("");
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(MerchantPay.this, "Error scanning QR code,please scan the correct QR code");
            }
        }
        // The zxing helper parses the same result again; null contents means the user left the
        // scanner without a code, reported as a toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode,
                data);
        if (result != null) {
            if (result.getContents() == null) {
                toast(getString(R.string.cancelled));
            }
        } else {
            finish();
        }
    }

    /**
     * Reads the sender's number and phone code from the session; strPhoneCode, not the spinner
     * selection, is the code sent in both the payee lookup and the transfer request.
     */
    private void initialise() {
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        HashMap<String, String> userDetails = sessionManager.getUserDetails();
        strMobileNumber = userDetails.get("mobile_number");
        strPhoneCode = userDetails.get("phone_code");
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        edMobile = (EditText) findViewById(R.id.ed_mobile_number);
        phoneCodSpinner = (Spinner) findViewById(R.id.phone_code_spinner);
        phoneCodSpinner.setOnItemSelectedListener(this);
        edAmt = (EditText) findViewById(R.id.edAmt);
        // Each change is checked by building the text the field would hold afterwards. Text that
        // fails the pattern (optional minus, up to 9 integer digits, optionally a dot and up to 2
        // decimals) is dropped by returning an empty string. For example, typing "7" after
        // "12345.6" gives "12345.67" and is kept, but a further "8" would make three decimals and
        // is refused.
        edAmt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only insertions are checked; a deletion (end equal to start) reaches the null
                // return, which keeps the change as typed.
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultingTxt.matches("^\\-?(\\d{0,9}|\\d{0,9}\\.\\d{0,2})$")) {
                        return "";
                    }
                }
                return null;
            }
        }});
        edMessage = (EditText) findViewById(R.id.edMessage);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateToTransfer();
            }
        });

        // When offline the user is only warned here; the second check below closes the screen
        // instead.
        if (CommonUtils.hasInternet(MerchantPay.this)) {
            serverReq = 0;
        } else
            AlertDialogs.alertOKWithOutFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_NETWORK));

        ((TextView) findViewById(R.id.text_title)).setText(R.string.merchant_pay_title);

        edMobile.addTextChangedListener(mTextWatcher);

        // The country-code list is required, so a missing connection at this point finishes the
        // activity.
        if (CommonUtils.hasInternet(MerchantPay.this)) {
            new GetPhoneCodeListTask().execute();
        } else
            AlertDialogs.alertOKWithFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_NETWORK));
    }

    /**
     * Appends each RequestedData item's country.phoneCode in order and then binds the spinner. A
     * failure type, a null response or any parse error shows an alert that finishes the activity.
     */
    private void funcPhoneCodeList(String resp) {
        try {
            if (resp != null) {
                JSONObject jobj = new JSONObject(resp);

                int responseType = jobj.getInt("ResponseType");
                String responseMsg = jobj.getString("ResponseMessage");
                // Cleared before the type is checked, so a failed reply leaves the list empty.
                phoneCode_list.clear();
                if (responseType == ServerCodes.SUCCESS) {
                    JSONObject jObjectRequestedData = null;

                    JSONArray jArrayGetRequetsedData = jobj.getJSONArray("RequestedData");
                    int len = jArrayGetRequetsedData.length();
                    for (int i = 0; i < len; i++) {
                        jObjectRequestedData = jArrayGetRequetsedData.getJSONObject(i);
                        JSONObject jobjectCountryCode = jObjectRequestedData.getJSONObject("country");
                        phoneCode_list.add(jobjectCountryCode.getString("phoneCode"));
                    }
                    loadPhoneCodeListView();
                } else {
                    AlertDialogs.alertOKWithFinish(MerchantPay.this, responseMsg);
                }
            } else {
                AlertDialogs.alertOKWithFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception exception) {
            Log.d("GetPhoneCodeListResp", exception.getMessage());
            AlertDialogs.alertOKWithFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    private void loadPhoneCodeListView() {
        ArrayAdapter<String> phoneCodeAdapter = new ArrayAdapter<>(this, R.layout.phone_code_spinner_item, phoneCode_list);
        phoneCodeAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        phoneCodSpinner.setAdapter(phoneCodeAdapter);
    }

    /**
     * Posts the device details plus languageId "1"; a null result from doInBackground means the
     * request threw and is reported as a server error by funcPhoneCodeList.
     */
    private class GetPhoneCodeListTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(MerchantPay.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                JSONObject jobj = getDeviceDetails();
                jobj.put("languageId", "1");
                String serverURL = MobileApplication.getInstance().getUrlContext().countryPhoneCodeList;
                return WalletHttpRequest.createHttpsJsonPostRequest(MerchantPay.this, serverURL, jobj.toString());
            } catch (Exception exception) {
                Log.d("GetPhoneCodeListTask", exception.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissal is wrapped so an exception there cannot skip the finally block, which
            // always passes the result on.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception exception) {
                Log.d("GetPhoneCodeListTask", exception.getMessage());
            } finally {
                funcPhoneCodeList(result);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Recolours the spinner's first child view; the chosen code is not stored anywhere.
        if (adapterView.getId() == R.id.phone_code_spinner) {
            ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.app_edit_text_color));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Called for each edit that reaches 10 characters; when offline it only warns and keeps the
     * screen open.
     */
    private void validatePhoneNumberAndGetDetails() {
        if (CommonUtils.hasInternet(MerchantPay.this)) {
            new getPayeeDetailsByPhoneTask().execute();
        } else
            AlertDialogs.alertOKWithOutFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_NETWORK));
    }

    /**
     * Looks the typed number up with userType "M", combining the session phone code with
     * strSendMoneyNumber as captured by the watcher.
     */
    private class getPayeeDetailsByPhoneTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(MerchantPay.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PROCESSING_YOUR_REQUEST));
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                JSONObject jobj = getDeviceDetails();
                jobj.put("phoneCode", strPhoneCode);
                jobj.put("phoneNumber", strSendMoneyNumber);
                jobj.put("userType", "M");
                String serverURL = MobileApplication.getInstance().getUrlContext().getPayeeDetailsByPhone;
                return WalletHttpRequest.createHttpsJsonPostRequest(MerchantPay.this, serverURL, jobj.toString());
            } catch (Exception exception) {
                Log.d("getPayeeDetailsTask", exception.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception exception) {
                Log.d("getPayeeDetailsTask", exception.getMessage());
            } finally {
                // Runs even if dismissing the dialog threw, so the icon and merchantName always
                // reflect this reply.
                payeeDetailsFuncResp(result);
            }
        }
    }

    /*Handles the merchant details response*/
    private void payeeDetailsFuncResp(String response) {
        // A SUCCESS reply with the getPayeeDetail code stores RequestedData as the merchant name
        // and shows the accepted icon. A SUCCESS with any other code changes nothing, leaving
        // merchantName null so submission is refused. A failure type shows the close icon and the
        // server message; null or unparsable replies only raise an alert.
        try {
            if (response != null) {
                JSONObject jobj = new JSONObject(response);
                int responseType = jobj.getInt("ResponseType");
                String responseMsg = jobj.getString("ResponseMessage");
                if (responseType == ServerCodes.SUCCESS) {
                    String restCode = jobj.getString("ResponseCode");
                    if (ServerCodes.getPayeeDetail.equalsIgnoreCase(restCode)) {
                        merchantName = jobj.getString("RequestedData");
                        edMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.accepted, 0);
                    }
                } else {
                    edMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close, 0);
                    AlertDialogs.alertOKWithOutFinish(MerchantPay.this, responseMsg);
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception exception) {
            Log.d("getPayeeDetailsResp", exception.getMessage());
            AlertDialogs.alertOKWithOutFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: number, amount present,
     * amount format, message present, message length, then a minimum of 0.1. For example, "0" is
     * caught by the second check, while "0.05" reaches the last check only if ValidationUtil
     * accepts it.
     */
    private void validateToTransfer() {
        String errorMessage = null;
        strAmt = edAmt.getText().toString();
        strToMobile = edMobile.getText().toString();
        strMessage = edMessage.getText().toString();

        // A number shorter than 10 characters, starting with 0, or with no confirmed merchant name
        // fails here, so pressing submit before the lookup has succeeded is refused.
        if (strToMobile.trim().length() < 10 || strToMobile.trim().startsWith("0") || merchantName == null) {
            errorMessage = getString(R.string.COMMON_ERROR_INVALID_MOBILE_NUM);
            edMobile.requestFocus();
        } else if (strAmt.length() <= 0 || strAmt.equals("0")) {
            errorMessage = getString(R.string.error_amount);
            edAmt.requestFocus();
        }else if (!ValidationUtil.validateAmount(strAmt)) {
            errorMessage = getString(R.string.error_invalid_amount);
            edAmt.requestFocus();
        } else if (strMessage.isEmpty() || strMessage.equals(" ")) {
            errorMessage = getString(R.string.ERROR_EMPTY_MESSAGE);
            edMessage.requestFocus();
        } else if (strMessage.length() > 125) {
            errorMessage = getString(R.string.ERROR_INVALID_MESSAGE);
            edMessage.requestFocus();
        } else if (Float.parseFloat(strAmt) < 0.1) {
            errorMessage = "Please enter valid amount(0.1 to 1000000.0)";
        }
        if (errorMessage == null) {
            // "1" is sent as requestedCurrency and later passed to the confirmation screen as both
            // the requested amount id and the source wallet.
            strFrmID = "1";

            if (CommonUtils.hasInternet(MerchantPay.this)) {
                // Switches TransferTask into transfer mode so that its reply is handled by
                // funcTransfer.
                serverReq = 1;
                new TransferTask().execute();
            } else
                AlertDialogs.alertOKWithOutFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_NETWORK));
        } else {
            AlertDialogs.alertOKWithOutFinish(MerchantPay.this, errorMessage);
        }
    }

    /**
     * Always sends the sender's own number with userType "C"; in transfer mode it adds the amount,
     * the recipient, the currency id, destination type "2" and the message.
     */
    private class TransferTask extends AsyncTask<String, Void, String> {
        private String serverUrl;
        private final ProgressDialog dialog = new ProgressDialog(MerchantPay.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                JSONObject jobj = getDeviceDetails();
                jobj.put("phoneCode", strPhoneCode);
                jobj.put("phoneNumber", strMobileNumber);
                jobj.put("userType", "C");

                if (serverReq == 0) {
                    serverUrl = MobileApplication.getInstance().getUrlContext().destinationTypes;
                } else if (serverReq == 1) {
                    DecimalFormat df = new DecimalFormat();
                    df.setMaximumFractionDigits(2);
                    df.format(Double.parseDouble(strAmt));
                    // The amount goes out as a parsed double, for example "12.50" is sent as 12.5.
                    jobj.put("requestedAmount", Double.parseDouble(strAmt));
                    jobj.put("recieverPhoneNo", strToMobile);
                    jobj.put("requestedCurrency", strFrmID);
                    jobj.put("destinationType", "2");
                    jobj.put("message",strMessage);
                    serverUrl = MobileApplication.getInstance().getUrlContext().money_Transfer_to_wallet;
                }
                return WalletHttpRequest.createHttpsJsonPostRequest(MerchantPay.this, serverUrl, jobj.toString());
            } catch (Exception exception) {
                Log.d("TransferTask", exception.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception exception) {
                Log.d("TransferTask", exception.getMessage());
            } finally {
                // In mode 0 the reply is discarded.
                if (serverReq != 0)
                    funcTransfer(result);
            }
        }
    }

    /**
     * On SUCCESS, copies the local inputs and the server's fee, tax, deductions and destination
     * name into an intent for ConfirmMoneyTransferActivity. It then finishes this screen so that
     * Back does not return to the form. A required field missing from RequestedData throws and is
     * shown as a server error.
     */
    private void funcTransfer(String response) {
        try {
            if (response != null) {
                JSONObject jobj = new JSONObject(response);
                int responseType = jobj.getInt("ResponseType");
                String responseMsg = jobj.getString("ResponseMessage");
                if (responseType == ServerCodes.SUCCESS) {
                    JSONObject objectRequestedData = null;
                    objectRequestedData = jobj.getJSONObject("RequestedData");
                    if (objectRequestedData != null) {
                        Intent intent = new Intent(getBaseContext(), ConfirmMoneyTransferActivity.class);
                        intent.putExtra("merchantName", merchantName);
                        intent.putExtra("to_mobile", strToMobile);
                        intent.putExtra("confirm_title_name", "Merchant Pay");
                        intent.putExtra("actualAmountDisp", strAmt);
                        intent.putExtra("message", strMessage);
                        intent.putExtra("requestedAmountId", strFrmID);
                        intent.putExtra("destinationTypeId", "2");
                        intent.putExtra("taxfee", objectRequestedData.getString("totalAmountFeeTax"));
                        intent.putExtra("requestedAmount", objectRequestedData.getString("requestedAmount"));
                        // requestedCurrencyCode is optional in the reply; when it is absent, "1"
                        // is passed.
                        if(objectRequestedData.has("requestedCurrencyCode"))
                        intent.putExtra("requestedCurrencyCode", objectRequestedData.getString("requestedCurrencyCode"));
                        else
                            intent.putExtra("requestedCurrencyCode", "1");
                        intent.putExtra("destinationTypeName", objectRequestedData.getString("destinationTypeName"));
                        intent.putExtra("deductions", objectRequestedData.getString("deductions"));
                        intent.putExtra("fromWallet", strFrmID);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    AlertDialogs.alertOKWithOutFinish(MerchantPay.this, responseMsg);
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception exception) {
            Log.d("TransferResp", exception.getMessage());
            AlertDialogs.alertOKWithOutFinish(MerchantPay.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }
}
