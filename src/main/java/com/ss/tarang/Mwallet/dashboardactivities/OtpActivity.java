/*
 * Collects a six-digit OTP and submits it with either a customer registration or a money transfer,
 * depending on the extras the screen was opened with. Outside the registration flow it requests an
 * OTP as soon as it is created, registers br for incoming SMS and starts a timer that keeps the
 * resend link disabled. In the registration flow those steps wait until the user taps resend.
 * Submit runs RegistrationTask or TxnTask off the main thread, and their results go to funcResp or
 * funcRespTxn, which open the KYC, login or receipt screen or show an alert. The fields filled in
 * onCreate (flow flag, profile, amount, message) are read later by those tasks.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.login.KycRegistrationActivity;
import com.ss.tarang.Mwallet.login.LoginScreen;
import com.ss.tarang.Mwallet.pojo.ProfileDetails;
import com.ss.tarang.Mwallet.pojo.ReceiptDetail;
import com.ss.tarang.Mwallet.transaction.TransactionReceipt;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.SessionManager;

import org.json.JSONObject;

public class OtpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Total CountDownTimer length in milliseconds; startCountDownTimer re-enables the resend link
     * only when it runs out.
     */
    private static final long TIMEOUT = 30000;     //resend OTP stays disabled for 30 sec

    /**
     * enteredOTP is captured on submit and read by both tasks; jsonMsg and txnAmount come from the
     * payment extras and feed TxnTask's message and amount fields.
     */
    private String enteredOTP, txnAmount, jsonMsg;
    /**
     * When true, RegistrationTask is used over TxnTask and RegOTPTask over GetOTPTask, and the
     * first OTP request is left to the resend link.
     */
    private boolean isFromReg;
    /**
     * Set only in the registration and login branches of onCreate; RegistrationTask reads it
     * inside its try block, so a null profile there ends in a null result.
     */
    private ProfileDetails profile;
    private SessionManager session;


    /**
     * While registered, listens for SMS_RECEIVED broadcasts, decodes every PDU in each one and
     * shows the sender and body in a toast, then calls abortBroadcast once all PDUs are handled.
     */
    private final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    // The "pdus" extra holds one raw byte array per message part, so a multipart
                    // SMS produces one toast per part.
                    Object[] pdus = (Object[]) extras.get("pdus");
                    if (pdus != null) {
                        for (Object pdu : pdus) {
                            SmsMessage message = getIncomingMessage(pdu, extras);
                            String senderNum = message.getDisplayOriginatingAddress();
                            String messageBody = message.getDisplayMessageBody();
                            toast("senderNum: " + senderNum + " :\n message: " + messageBody);
                        }
                        abortBroadcast();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        ((TextView) findViewById(R.id.text_title)).setText(this.getString(R.string.otp_title));
        // With no extras, jsonMsg stays null and isFromReg false, so the screen takes the
        // non-registration path below.
        final Bundle extras = getIntent().getExtras();

        if (extras == null) {
            jsonMsg = null;
            isFromReg = false;
        } else {
            // A non-null source type is checked before the registration and login flags and marks
            // the payment flow, which also needs txn_amount.
            jsonMsg = extras.getString("key_otp_source_type");
            isFromReg = extras.getBoolean("from_reg");
            final boolean isFromLogin = extras.getBoolean("from_login");

            if (jsonMsg != null) {
                txnAmount = getIntent().getStringExtra("txn_amount");

            } else if (isFromReg) {
                ((TextView) findViewById(R.id.text_title)).setText(this.getString(R.string.reg_title));
                profile = (ProfileDetails) getIntent().getSerializableExtra("profile_detail");

            } else if (isFromLogin) {
                profile = (ProfileDetails) getIntent().getSerializableExtra("profile_detail");
            }
        }
        session = new SessionManager(getApplicationContext());

        findViewById(R.id.resend_otp).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // Only the registration flow skips these three calls; there the resend link requests the
        // OTP, registers the receiver and starts the timer.
        if (!isFromReg) {
            sendOTPTask();
            registerSmsReceiver();
            startCountDownTimer();
        }
    }

    /**
     * Builds an SmsMessage from one PDU; from Android M the "format" extra (3GPP or 3GPP2) is
     * passed so the PDU is decoded with the matching encoding, while older releases only offer the
     * single-argument overload.
     */
    private SmsMessage getIncomingMessage(Object pdu, Bundle extras) {
        SmsMessage currentSMS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String format = extras.getString("format");
            currentSMS = SmsMessage.createFromPdu((byte[]) pdu, format);
        } else {
            currentSMS = SmsMessage.createFromPdu((byte[]) pdu);
        }
        return currentSMS;
    }

    @Override
    public void onDestroy() {
        // br is unregistered here, but in the registration flow it is registered only after resend
        // is tapped, and unregisterReceiver throws for a receiver that is not registered, so the
        // failure is only logged and super.onDestroy still runs.
        try {
            unregisterReceiver(br);
        } catch (Exception e) {
            Log.d("unregisterReceiver", e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Disables the resend link on each one-second tick for 30 seconds, then enables it and sets
     * its text colour to black.
     */
    private void startCountDownTimer() {
        new CountDownTimer(TIMEOUT, 1000) {
            public void onTick(long millisUntilFinished) {
                findViewById(R.id.resend_otp).setEnabled(false);
            }

            public void onFinish() {
                findViewById(R.id.resend_otp).setEnabled(true);
                ((TextView) findViewById(R.id.resend_otp))
                        .setTextColor(ContextCompat.getColor(OtpActivity.this, R.color.black));
            }
        }.start();
    }


    /**
     * Registers br at runtime with a filter for SMS_RECEIVED only; it stays registered until the
     * resend path or onDestroy unregisters it.
     */
    private void registerSmsReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        registerReceiver(br, filter);
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                enteredOTP = (((EditText) findViewById(R.id.edOtp)).getText()).toString();
                // Exactly six characters after trimming, e.g. "123456", proceeds, and the flow
                // flag decides which request carries the OTP.
                if (enteredOTP != null && enteredOTP.trim().length() == 6) {
                    if (isFromReg)
                        new RegistrationTask().execute();
                    else new TxnTask().execute();
                } else {
                    // A non-empty entry shorter than six characters, e.g. "12345", gets the
                    // invalid-OTP alert; an empty field gets the empty-OTP alert. Both alerts keep
                    // the activity open.
                    if (enteredOTP != null && !enteredOTP.isEmpty()) {
                        if (enteredOTP != null && enteredOTP.length() < 6) {
                            AlertDialogs.alertOKWithOutFinish(OtpActivity.this, this.getString(R.string.ERROR_INVALID_OTP));
                        }
                    } else
                        AlertDialogs.alertOKWithOutFinish(OtpActivity.this, this.getString(R.string.ERROR_EMPTY_OTP));
                }
                break;
            case R.id.resend_otp:
                // Requests a fresh OTP, unregisters and re-registers br so repeated taps keep a
                // single registration, and restarts the 30-second lockout.
                sendOTPTask();
                // the receiver is not registered yet in the registration flow
                try {
                    unregisterReceiver(br);
                } catch (IllegalArgumentException e) {
                    Log.d("unregisterReceiver", e.getMessage());
                }
                registerSmsReceiver();
                startCountDownTimer();
                break;
        }
    }


    /**
     * Posts the registration details together with the entered OTP.
     */
    private class RegistrationTask extends AsyncTask<String, Void, String> {

        /**
         * Shown non-cancellable in onPreExecute, so the screen is blocked until onPostExecute
         * dismisses it.
         */
        private final ProgressDialog dialog = new ProgressDialog(OtpActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(OtpActivity.this.getString(R.string.REGISTERING));
        }

        @Override
        protected String doInBackground(final String... params) {
            // Adds the profile passed in from registration and the entered OTP to the
            // device-details JSON from getDeviceDetails. Any exception, including one from a null
            // profile, is logged and yields null instead of a response.
            try {
                final JSONObject itemJSON = getDeviceDetails();
                itemJSON.put("userType", profile.getUserType());
                itemJSON.put("email", profile.getEmail());
                itemJSON.put("phoneCode", profile.getPhCode());
                itemJSON.put("phoneNumber", profile.getPhoneNo());
                itemJSON.put("country", profile.getCountryID());
                itemJSON.put("otpModuleName", "Registration");
                itemJSON.put("defaultCurrency", "1");
                itemJSON.put("firstName", profile.getFirstName());
                itemJSON.put("lastName", profile.getLastName());
                itemJSON.put("dateOfBirth", profile.getDateOfBirth());
                itemJSON.put("question", profile.getSecQuestion());
                itemJSON.put("answer", profile.getSecAnswer());
                itemJSON.put("mPin", profile.getmPin());
                itemJSON.put("OTP", enteredOTP);
                itemJSON.put("requestFor", "REGFLOW2");
                return WalletHttpRequest.createHttpsJsonPostRequest(
                        OtpActivity.this, MobileApplication
                                .getInstance().getUrlContext()
                                .customerRegistration, itemJSON.toString());
            } catch (Exception e) {
                Log.d("RegistrationTask", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                // Dismissal errors are only logged; funcResp sits in finally so the response is
                // processed whether or not dismiss throws.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("RegistrationTask", e.getMessage());
            } finally {
                funcResp(result);
            }
        }
    }


    /**
     * Sets the user type to "C", then builds a KYC registration intent carrying the profile and
     * the OTP, with CLEAR_TOP so an existing KycRegistrationActivity in the task is brought back
     * rather than stacked. The alert shows the server message before using the intent.
     */
    private void updateProfile(final ProfileDetails profile, String responseMessage) {
        profile.setPhCode(profile.getPhCode());
        profile.setPhoneNo(profile.getPhoneNo());
        profile.setCountryID(profile.getCountryID());
        profile.setEmail(profile.getEmail());
        profile.setmPin(profile.getmPin());
        profile.setSecQuestion(profile.getSecQuestion());
        profile.setUserType("C");

        final Intent intent = new Intent(this, KycRegistrationActivity.class);
        intent.putExtra("profile_detail", profile);
        intent.putExtra("enteredOTP", enteredOTP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        AlertDialogs.intentAlertOkWithFinish(this, responseMessage, intent);

    }

    /**
     * After getting response from the server, ResponseType will decide according
     * to it different activities will be called using intent.
     *
     * @param result server response
     */
    private void funcResp(final String result) {
        // Any parse failure or missing ResponseType, ResponseMessage or ResponseCode key throws
        // into the catch, which logs it and shows the server-error alert without finishing.
        try {
            JSONObject jsonResp = new JSONObject(result);
            if (result != null) {
                int responseType = jsonResp.getInt("ResponseType");
                String responseMessage = jsonResp.getString("ResponseMessage");
                String responseCode = jsonResp.getString("ResponseCode");

                // Success saves the profile as the login session and moves on to KYC. An error
                // whose code matches ALREADY_REGISTERED, ignoring case, sends the user to the
                // login screen. Every other outcome shows the message and finishes.
                if (responseType == ServerCodes.SUCCESS) {
                    session.createLoginSession(profile);
                    updateProfile(profile, responseMessage);

                } else if (responseType == ServerCodes.ERROR && responseCode.equalsIgnoreCase(ServerCodes.ALREADY_REGISTERED)) {
                    final Intent intent = new Intent(this, LoginScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AlertDialogs.intentAlertOkWithFinish(this, responseMessage, intent);
                } else AlertDialogs.alertOKWithFinish(this, responseMessage);
            }
        } catch (Exception e) {
            Log.d("RegistrationResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(OtpActivity.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

    /**
     * In registration a non-null profile is stored as the login session before RegOTPTask runs;
     * every other flow uses GetOTPTask. Both get two labels and this activity as arguments.
     */
    private void sendOTPTask() {
        if (isFromReg) {
            if (profile != null)
                session.createLoginSession(profile);
            new RegOTPTask().execute("OTP for registration", "Registration", this);
        } else
            new GetOTPTask().execute("OTP for Payment", "Payment", this);
    }

    /**
     * Posts the money-transfer confirmation with the entered OTP. Contact details are read from
     * the session on the main thread in onPreExecute and then used by doInBackground.
     */
    private class TxnTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog dialog = new ProgressDialog(OtpActivity.this);
        private String mobileNumber, strPhoneCode, str_Email;
        private JSONObject itemJSON;
        private String reqUrl;

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(OtpActivity.this.getString(R.string.PLEASE_WAIT));
            SessionManager session = new SessionManager(OtpActivity.this);
            mobileNumber = session.getUserDetails().get("mobile_number");
            strPhoneCode = session.getUserDetails().get("phone_code");
            str_Email = session.getUserDetails().get("email");
        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                itemJSON = getDeviceDetails();
                itemJSON.put("userType", "C");
                itemJSON.put("email", str_Email);
                itemJSON.put("phoneCode", strPhoneCode);
                itemJSON.put("phoneNumber", mobileNumber);
                // Double.parseDouble throws on a null or non-numeric txnAmount, which the catch
                // logs before returning null. For "250.50", both requestedAmount and
                // totalAmountFeeTax become 250.5, with deductions fixed at "0.00".
                itemJSON.put("requestedAmount", Double.parseDouble(txnAmount));
                itemJSON.put("recieverPhoneNo", "5550100100");
                itemJSON.put("destinationType", "2");
                itemJSON.put("requestedCurrency", "1");

                // The source-type extra from onCreate is sent as the transfer message; without it
                // the literal "message" is sent.
                if (jsonMsg != null) {
                    itemJSON.put("message", jsonMsg);
                } else {
                    itemJSON.put("message", "message");
                }

                itemJSON.put("totalAmountFeeTax", Double.parseDouble(txnAmount));
                itemJSON.put("deductions", "0.00");
                itemJSON.put("OTP", enteredOTP);

                reqUrl = MobileApplication.getInstance().getUrlContext().confirm_money_Transfer;
                return WalletHttpRequest.createHttpsJsonPostRequest(OtpActivity.this, reqUrl, itemJSON.toString());
            } catch (Exception e) {
                Log.d("TxnTask", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                // As in RegistrationTask, dismissal errors are logged and funcRespTxn always runs
                // from finally.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("TxnTask", e.getMessage());
            } finally {
                funcRespTxn(result);
            }
        }
    }

    /**
     * After getting response from the server, ResponseType will decide according
     * to it different activities will be called using intent.
     *
     * @param paymentResponse server response
     */
    private void funcRespTxn(final String paymentResponse) {
        // Any parse failure or missing key throws into the catch, including a SUCCESS reply
        // without RequestedData because getJSONObject throws for an absent key. The catch shows
        // the server-error alert and keeps the screen open.
        try {
            JSONObject jsonResp = new JSONObject(paymentResponse);
            if (paymentResponse != null) {
                int responseType = jsonResp.getInt("ResponseType");
                String responseMessage = jsonResp.getString("ResponseMessage");

                ReceiptDetail receiptDetail = new ReceiptDetail();

                // On success the receipt fields are copied one-to-one from RequestedData, the
                // receipt screen is started, and this activity finishes so back does not return to
                // OTP entry; any other response type shows the server message and finishes.
                if (responseType == ServerCodes.SUCCESS) {
                    JSONObject requestedData = jsonResp.getJSONObject("RequestedData");
                    if (requestedData != null) {
                        receiptDetail.setStatusSuccess(true);
                        receiptDetail.setTxnDate(requestedData.getString("transactionDate"));
                        receiptDetail.setTxnType(requestedData.getString("transactionTypeName"));
                        receiptDetail.setTxnID(requestedData.getString("transactionId"));
                        receiptDetail.setCustomerMobile(requestedData.getString("msisdnNumber"));
                        receiptDetail.setAmount(requestedData.getString("requestedAmount"));
                        receiptDetail.setTax(requestedData.getString("deductions"));
                        receiptDetail.setTotalAmount(requestedData.getString("totalAmountFeeTax"));
                        Intent intent = new Intent(this, TransactionReceipt.class);
                        intent.putExtra("receipt_detail", receiptDetail);
                        startActivity(intent);
                        finish();
                    }
                } else AlertDialogs.alertOKWithFinish(this, responseMessage);
            }
        } catch (Exception e) {
            Log.d("TxnTaskResp", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(OtpActivity.this, getString(R.string.COMMON_ERROR_SERVER));
        }
    }

}
