/*
 * Collects a payment card, checks it on the device and posts it to the wallet add-money endpoint.
 * onCreate shows the amount held by MobileApplication, reads the "confirm_title_name" extra into
 * activityName and wires the spinners and buttons. getUserData then loads session fields, and
 * initialise fills the month and year spinners and starts CardTypeTask, whose reply
 * funcCardTypeResp turns into two parallel lists behind the card-type spinner. On submit, onClick
 * validates the form; the "Wallet" flow runs AddCardTask and opens WalletReceipt on success, while
 * "international_travel" waits two seconds and opens WalletReceiptInternationalTravel without
 * sending the card.
 */
package com.ss.tarang.Mwallet.addmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.dashboardactivities.WalletReceipt;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.LuhnAlgorithm;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.utils.ValidationUtil;
import com.ss.tarang.Mwallet.valueaddedservices.WalletReceiptInternationalTravel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private EditText ed_holderName, ed_cardNumber, ed_cvv;
    /**
     * Reset from the checkbox on every submit and sent as the JSON boolean "saveCard".
     */
    private boolean isSaveCard = false;
    private Spinner sp_CardType, sp_Month, sp_Year;
    private CheckBox saveCardCB;
    /**
     * Expiry values are the spinner texts: the month as "1" to "12" with no leading zero, the year
     * as a four-digit string.
     */
    private String str_holderName, str_cardNumber, str_expiryMM = "", str_expiryYY = "", str_cvv, str_cardType;
    /**
     * CardId_list and CardType_list are parallel: index i in both describes the same card type,
     * and index 0 is a placeholder ("0" and "Select Type of card"). Because of this, a spinner
     * position of 0 means nothing was chosen, and that position indexes both lists.
     */
    private List<String> CardId_list = new ArrayList<String>();
    private List<String> CardType_list = new ArrayList<String>();
    /**
     * Both lists start with a placeholder; loadMonths and loadYears append without clearing, so
     * they are each called once, from initialise.
     */
    private List<String> monthList = new ArrayList<String>();
    private List<String> yearList = new ArrayList<String>();

    private Button submit, help;
    /**
     * activityName comes from the "confirm_title_name" extra and chooses both the label text and
     * the submit flow.
     */
    private String activityName, amount;
    /**
     * Session values from getUserData, plus the amount from MobileApplication, which AddCardTask
     * sends as "amount".
     */
    private String strPhoneNum, strPhoneCode, strEmail, strUsrType, amountMWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcard);

        // This local shadows the amount field. The label is shown only for a non-null amount other
        // than "0".
        String amount = MobileApplication.getInstance().getAddMoneyParametersData();
        if (amount != null && !amount.equalsIgnoreCase("0")) {
            // Visibility is tested on the layout add_money_value_lay but changed on the
            // add_money_value view.
            if (findViewById(R.id.add_money_value_lay).getVisibility() == View.GONE) {
                View add_money_value = findViewById(R.id.add_money_value);
                add_money_value.setVisibility(View.VISIBLE);
            }
            TextView add_money_value = findViewById(R.id.add_money_value);
            add_money_value.setText("Add Money : " + getString(R.string.Rs) + MobileApplication.getInstance().getAddMoneyParametersData());
        } else {
            if (findViewById(R.id.add_money_value_lay).getVisibility() == View.VISIBLE) {
                View add_money_value = findViewById(R.id.add_money_value);
                add_money_value.setVisibility(View.GONE);
            }
        }

        // switchActivity runs after the generic label is set, so its flow-specific text replaces
        // it.
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            activityName = bun.getString("confirm_title_name");
            if (activityName != null) {
                switchActivity(activityName);
            }
        }
        // The id list is replaced with an empty one and gets its "0" placeholder below, together
        // with the type placeholder. This keeps both lists aligned before any card types arrive.
        CardId_list = new ArrayList<>();

        sp_CardType = findViewById(R.id.spnCardType);
        sp_Month = findViewById(R.id.spnMonth);
        sp_Year = findViewById(R.id.spnYear);

        // One listener serves all three spinners; onItemSelected only recolours the shown text.
        sp_CardType.setOnItemSelectedListener(this);
        sp_Month.setOnItemSelectedListener(this);
        sp_Year.setOnItemSelectedListener(this);

        saveCardCB = findViewById(R.id.save_card);
        TextView tv_title = findViewById(R.id.text_title);
        tv_title.setText(R.string.add_card_title);
        ed_holderName = findViewById(R.id.edCardHolderName);
        ed_cardNumber = findViewById(R.id.edCardNumber);

        ed_cvv = findViewById(R.id.edCVV);
        submit = findViewById(R.id.btnSubmit);
        submit.setOnClickListener(AddCardActivity.this);
        CardId_list.add("0");
        CardType_list.add("Select Type of card");
        help = findViewById(R.id.btnHelp);
        help.setOnClickListener(this);

        // getUserData runs before initialise, so the session fields are set before any request can
        // be built.
        getUserData();
        initialise();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder in every spinner, so it is drawn in the hint colour. Child
        // 0 of the spinner is the view showing the current choice.
        if (position == 0) {
            TextView textView = ((TextView) parent.getChildAt(0));
            textView.setTextColor(ContextCompat.getColor(AddCardActivity.this, R.color.app_text_color_hint));
        } else {
            TextView textView = ((TextView) parent.getChildAt(0));
            textView.setTextColor(ContextCompat.getColor(AddCardActivity.this, R.color.app_edit_text_color));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Only the two known names change the label; any other name leaves the text set in onCreate.
     */
    private void switchActivity(String name) {
        switch (name) {
            case "Wallet":
                TextView add_money_value = findViewById(R.id.add_money_value);
                add_money_value.setText("Add Money : " + getString(R.string.Rs) + MobileApplication.getInstance().getAddMoneyParametersData());
                break;
            case "international_travel":
                TextView add_money_internationalvoucher = findViewById(R.id.add_money_value);
                add_money_internationalvoucher.setText("Add Money to International Travel A/c : " + "USD" + " " +
                        MobileApplication.getInstance().getAddMoneyParametersData());
                break;
        }
    }

    /**
     * Months and years are built on the device. Card types need the network; without it an alert
     * is shown and the card-type spinner gets no adapter.
     */
    private void initialise() {
        loadMonths();
        loadYears();
        if (CommonUtils.hasInternet(AddCardActivity.this)) {
            new CardTypeTask().execute("");
        } else {
            AlertDialogs.alertOKWithOutFinish(AddCardActivity.this, getString(R.string.COMMON_ERROR_NETWORK));
        }
    }

    @Override
    public void onClick(View v) {

        String message = null;
        String card_type = null;
        try {
            if (v == help) {
                String url = MobileApplication.getInstance().getUrlContext().cvv_help;
                // String.replace swaps every occurrence of "rest" in the URL, not only one path
                // segment.
                url = url.replace("rest", "pages");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            if (v == submit) {
                str_holderName = ed_holderName.getText().toString().trim();
                str_cardNumber = ed_cardNumber.getText().toString().trim();
                str_cvv = ed_cvv.getText().toString().trim();

                int card_position = sp_CardType.getSelectedItemPosition();
                int expiryMM_position = sp_Month.getSelectedItemPosition();
                int expiryYY_position = sp_Year.getSelectedItemPosition();
                // The positions index the same lists the adapters show, so each string equals the
                // text the user picked, including the placeholder at 0.
                str_expiryMM = monthList.get(expiryMM_position);
                str_expiryYY = yearList.get(expiryYY_position);
                str_cardType = CardId_list.get(card_position);
                card_type = (String) sp_CardType.getSelectedItem();
                if (saveCardCB.isChecked()) {
                    isSaveCard = true;
                } else {
                    isSaveCard = false;
                }
                // Checks run in order, and the first failure sets the message and skips the rest,
                // so only one error is shown per submit.
                if (ValidationUtil.validateAlpha(str_holderName) == false || str_holderName.equals("")) {
                    message = "Please enter a valid card holder name";
                } else if (card_position == 0) {
                    message = "Please select card type to proceed";

                } else if (str_cardNumber.equals("")) {
                    message = "Please enter a valid card number";

                } else if (str_cardNumber.length() < 12) {
                    message = "Please select a valid card number";

                } else if (new LuhnAlgorithm().validate(str_cardNumber, Long.parseLong(str_cardType)) == false) {
                    message = "Please enter a valid card number";

                } else if (expiryMM_position == 0) {
                    message = "Please select the expiry month";

                } else if (expiryYY_position == 0) {
                    message = "Please select the expiry year";

                } else if (Integer.parseInt(str_expiryYY) == getCurrentYear()
                        && Integer.parseInt(str_expiryMM) < getCurrentMonth()) {
                    message = "Please enter a valid expiry month";
                } else if (str_cvv.equals("")) {
                    message = "Please enter a  CVV number";

                } else if (card_type.equalsIgnoreCase("American Express") && str_cvv.length() < 4) {
                    message = "Please enter a valid CVV number";
                } else if (!(card_type.equalsIgnoreCase("American Express")) && str_cvv.length() < 3) {
                    message = "Please enter a valid CVV number";
                } else if (!(card_type.equalsIgnoreCase("American Express")) && str_cvv.length() >= 4) {
                    message = "Please enter a valid CVV number";
                }
                if (message != null) {
                    AlertDialogs.alertOKWithOutFinish(AddCardActivity.this, message);

                } else {
                    str_cardType = CardId_list.get(card_position);

                    // An activityName other than the two flows makes a valid submit do nothing.
                    if (activityName.equalsIgnoreCase("Wallet")) {
                        if (CommonUtils.hasInternet(AddCardActivity.this)) {
                            new AddCardTask().execute("");
                        } else {
                            AlertDialogs.alertOKWithOutFinish(AddCardActivity.this, getString(R.string.COMMON_ERROR_NETWORK));
                        }

                    } else if (activityName.equalsIgnoreCase("international_travel")) {
                        // This flow sends no request; it shows a wait dialog and then the travel
                        // receipt.
                        showLoading();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in validation or dispatch ends here (e.g. no card types loaded), with
            // the common error.
            Log.d("submit", e.getMessage());
            AlertDialogs.alertOKWithOutFinish(AddCardActivity.this, getString(R.string.COMMON_ERROR_SERVER));
        }

    }

    /**
     * The dialog can't be cancelled by the user. The Handler is created on the UI thread, so
     * goToReceipt runs there 2000 ms later and dismisses it.
     */
    private void showLoading() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.PLEASE_WAIT));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goToReceipt(progressDialog);
            }
        }, 2000);
    }

    /**
     * Clearing the task above the receipt and finishing this screen leaves the receipt on top, so
     * Back doesn't return to the card form.
     */
    private void goToReceipt(ProgressDialog progressDialog) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Intent intent = new Intent(this, WalletReceiptInternationalTravel.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the card types off the UI thread; onPostExecute hands the raw reply, or null on
     * failure, to funcCardTypeResp on the UI thread.
     */
    private class CardTypeTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(AddCardActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            // The message is set after show(); the dialog still updates its text.
            dialog.setMessage("Please wait...");
        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;

            try {

                // The device details from BaseActivity form the request body, with languageId "1"
                // added. Any failure is logged and leaves the response null.
                JSONObject jsonObject = getDeviceDetails();
                String languageId = "1";
                jsonObject.put("languageId", languageId);

                response = WalletHttpRequest.createHttpsJsonPostRequest(AddCardActivity.this, MobileApplication.getInstance().getUrlContext().typesOfCards, jsonObject.toString());

            } catch (Exception e) {
                Log.d("CardTypeTask", e.getMessage());

            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (dialog.isShowing())
                dialog.dismiss();
            // A null reply reaches funcCardTypeResp, which ignores it without an alert.
            funcCardTypeResp(response);

        }

    }

    /**
     * Parses ResponseType and ResponseMessage. On SUCCESS, RequestedData is a JSON array in a
     * string. Both lists are cleared and their placeholders re-added, so element k of the array
     * lands at index k+1 in each. Example: [{"cardTypeName":"V","cardTypeId":"7"}] gives
     * CardType_list ["Select Type of card","V"] and CardId_list ["0","7"]. Any other response type
     * shows the server message.
     */
    public void funcCardTypeResp(String resp) {

        try {

            if (resp != null) {

                JSONObject jsonObjectrep = new JSONObject(resp);

                int responseType = jsonObjectrep.getInt("ResponseType");
                String responseMessage = jsonObjectrep.getString("ResponseMessage");
                if (responseType == ServerCodes.SUCCESS) {

                    String requestData = jsonObjectrep.getString("RequestedData");

                    if (requestData != null) {
                        JSONArray jArray = new JSONArray(requestData);

                        CardType_list.clear();
                        CardId_list.clear();
                        CardId_list.add("0");
                        CardType_list.add("Select Type of card");
                        int cardTypeCount = jArray.length();
                        for (int i = 0; i < cardTypeCount; i++) {
                            JSONObject cardListObject = jArray.getJSONObject(i);

                            String cardlist_Type = cardListObject.getString("cardTypeName");
                            String cardList_id = cardListObject.getString("cardTypeId");
                            CardType_list.add(cardlist_Type);
                            CardId_list.add(cardList_id);
                        }


                    }
                    // The spinner gets a new adapter on every SUCCESS reply, even when the array
                    // is empty and only the placeholder remains.
                    loadlistView();

                } else {
                    AlertDialogs.alertOKWithOutFinish(AddCardActivity.this, responseMessage);
                }

            }
        } catch (Exception e) {

            // Parse errors are only logged, so the spinner keeps whatever it had before.
            Log.d("CardTypeTaskResp", e.getMessage());

        }
    }

    /*
     * Fills the card type spinner with the loaded card types.
     * */
    private void loadlistView() {

        // The adapter wraps CardType_list itself, so the list must be filled before this call.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, R.layout.custom_spinner_item, CardType_list);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_CardType.setAdapter(spinnerArrayAdapter);


    }

    /**
     * Month i is stored at position i, so the spinner position equals the month number.
     */
    private void loadMonths() {
        monthList.add("Select Month");
        for (int i = 1; i <= 12; i++) {
            monthList.add(String.valueOf(i));
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, R.layout.custom_spinner_item, monthList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Month.setAdapter(spinnerArrayAdapter);
    }

    /**
     * If the current year is Y, positions 1 to 20 hold Y through Y+19.
     */
    private void loadYears() {
        int cur_year = getCurrentYear();
        yearList.add("Select Year");
        for (int i = cur_year; i < cur_year + 20; i++) {
            yearList.add(String.valueOf(i));
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, R.layout.custom_spinner_item, yearList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_Year.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Calendar.MONTH counts from 0, so 1 is added to match the month strings "1" to "12". The
     * device's default time zone and locale decide the date.
     */
    public int getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH) + 1;
    }

    public int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Builds the add-money request from the session fields and the values that onClick stored,
     * including the full card number and CVV. orderId is empty, requestedCurrency is "1", and
     * sourceMode and sourceName are both "CARD".
     */
    private class AddCardTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(AddCardActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage(getString(R.string.ADDING_MONEY));
        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;

            try {

                // A plain JSONObject is used here, so unlike CardTypeTask this body has no device
                // details.
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("emailId", strEmail);
                jsonObject.put("userType", strUsrType);
                jsonObject.put("amount", amountMWallet);
                jsonObject.put("phoneCode", strPhoneCode);
                jsonObject.put("phoneNumber", strPhoneNum);
                jsonObject.put("orderId", "");
                jsonObject.put("requestedCurrency", "1");

                jsonObject.put("accountHolderName", str_holderName);
                jsonObject.put("cardNumber", str_cardNumber);
                jsonObject.put("cardType", str_cardType);
                jsonObject.put("expireDateYear", str_expiryYY);
                jsonObject.put("expireDateMonth", str_expiryMM);
                jsonObject.put("cvv", str_cvv);
                jsonObject.put("saveCard", isSaveCard);
                jsonObject.put("sourceMode", "CARD");
                jsonObject.put("sourceName", "CARD");

                response = WalletHttpRequest.createHttpsJsonPostRequest(AddCardActivity.this, MobileApplication.getInstance().getUrlContext().mWallet_addMoney, jsonObject.toString());

            } catch (Exception e) {
                Log.d("AddCardTask", e.getMessage());

            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Dismissing sits in its own try, so the finally block hands the response on even
                // if dismissing throws.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } catch (Exception e) {
                Log.d("AddCardTask", e.getMessage());
            } finally {
                onAddCardFuncResp(response);
            }
        }

    }

    /**
     * A null reply is ignored without an alert. On SUCCESS, WalletReceipt opens with the server
     * message as the service name and this screen finishes. Any other type shows the message and
     * keeps the form for another try.
     */
    private void onAddCardFuncResp(String resp) {
        try {
            if (resp != null) {
                JSONObject jsonObjectrep = new JSONObject(resp);
                int responseType = jsonObjectrep.getInt("ResponseType");

                String responseMessage = jsonObjectrep.getString("ResponseMessage");

                // The value is discarded; only a missing key matters, because it throws and ends
                // in the log below without an alert.
                jsonObjectrep.getString("ResponseCode");

                if (responseType == ServerCodes.SUCCESS) {

                    Intent intent = new Intent(this, WalletReceipt.class);
                    intent.putExtra("key_toolbar_title", "Receipt");
                    intent.putExtra("key_service_name", responseMessage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    AlertDialogs.alertOKWithOutFinish(AddCardActivity.this, responseMessage);
                }

            }
        } catch (Exception e) {

            Log.d("AddCardTaskResp", e.getMessage());

        }
    }

    /**
     * Missing session keys give null values, which go into the request as they are. The amount is
     * read again from MobileApplication, so it matches the label shown in onCreate.
     */
    private void getUserData() {
        SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        this.strPhoneNum = user.get("mobile_number");
        this.strPhoneCode = user.get("phone_code");
        this.strEmail = user.get("email");
        this.strUsrType = user.get("user_type");
        amountMWallet = MobileApplication.getInstance().getAddMoneyParametersData();
    }

}
