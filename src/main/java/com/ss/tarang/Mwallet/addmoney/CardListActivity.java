/*
 * Lists the user's saved cards and lets them pay the add-money amount with a chosen card, delete
 * cards by swiping, or open the add-card screen. The confirm_title_name extra chooses the mode:
 * Wallet enables tap-to-pay and swipe, only_details enables swipe plus a scroll listener and hides
 * the add button, and international_travel only shows the add button. onResume reloads the list
 * through GetSaveCardListTask, and funcGetSaveListResp parses the reply into cardDetailsList
 * before loadListView rebuilds the adapter. enterCVV stores the chosen card and CVV in fields that
 * AddCardPaymentTask reads; a confirmed swipe stores the position and account id in fields that
 * DeleteCardTask and its response handler read.
 */
package com.ss.tarang.Mwallet.addmoney;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.CardListAdater;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.dashboardactivities.WalletReceipt;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.pojo.CardDetails;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.uiutils.SwipeDismissListViewTouchListener;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListActivity extends BaseActivity implements View.OnClickListener {
    private ListView cardListView;
    /**
     * Replaced with a new list on each list reply; positions from taps and swipes index into
     * whichever list is current.
     */
    private List<CardDetails> cardDetailsList = new ArrayList<>();
    private TextView tvNoRecords;
    /**
     * Rebuilt on every loadListView call that finds a non-empty list.
     */
    private CardListAdater adapter;
    private String strUsrType;
    private String strEmail;
    private String strMobileNumber;
    private String strPhoneCode;
    private ImageButton addCard;
    /**
     * CVV typed in the dialog, kept until AddCardPaymentTask builds its request body.
     */
    private String strCVv;
    /**
     * Card chosen in enterCVV; it must be set before AddCardPaymentTask runs, since the task reads
     * it without a null check.
     */
    private CardDetails cardDetails;
    /**
     * Amount text read from the application singleton in initialise and sent by
     * AddCardPaymentTask.
     */
    private String amountMWallet;
    private String titleName;
    private TextView title;
    /**
     * Position and account id of the card being deleted, set in performDeleteOperation and read
     * again when the delete reply arrives.
     */
    private int cardPos;
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cards_list);
        initialise();
        // The swipe listener is built in every mode, but only the Wallet and only_details branches
        // attach it to the list.
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        cardListView,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped; deletion still waits for confirmation
                                // in showDeleteDialog.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                showDeleteDialog(reverseSortedPositions);
                            }
                        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleName = bundle.getString("confirm_title_name");
            // Each branch checks for null first, so a missing extra leaves the default layout with
            // no swipe and no tap action.
            if (titleName != null && titleName.equalsIgnoreCase("Wallet")) {
                if (addCard.getVisibility() == View.GONE) {
                    addCard.setVisibility(View.VISIBLE);
                }
                title.setText("Save Cards");
                cardListView.setOnTouchListener(touchListener);
            } else if (titleName != null && titleName.equalsIgnoreCase("only_details")) {
                if (addCard.getVisibility() == View.VISIBLE) {
                    addCard.setVisibility(View.GONE);
                }
                title.setText("Account Management");
                cardListView.setOnTouchListener(touchListener);
                // Only this mode also registers the listener's scroll listener on the list.
                cardListView.setOnScrollListener(touchListener.makeScrollListener());
            } else if (titleName != null && titleName.equalsIgnoreCase("international_travel")) {
                if (addCard.getVisibility() == View.GONE) {
                    addCard.setVisibility(View.VISIBLE);
                }
                // This mode shows the add button but attaches no swipe, and the click listener
                // below does nothing for it.
                title.setText("Save Cards");

            }
        }
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tap-to-pay is only enabled in Wallet mode; taps in other modes do nothing.
                if (titleName != null && titleName.equalsIgnoreCase("Wallet")) {
                    if (position >= 0) {
                        enterCVV(position);
                    }
                }
            }
        });
    }


    /**
     * The parameter shadows the cardPos field, which this method does not set.
     */
    private void enterCVV(final int cardPos) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cutom_dialog);
        dialog.setCanceledOnTouchOutside(false);
        Button posButton = (Button) dialog.findViewById(R.id.positiveButton);
        Button negButton = (Button) dialog.findViewById(R.id.negativeButton);
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) dialog.findViewById(R.id.edit_cvv);
                // The card is read from the current list when the positive button is pressed, not
                // when the dialog opened.
                cardDetails = cardDetailsList.get(cardPos);
                String cardName = cardDetails.getCardName();
                strCVv = editText.getText().toString();
                String message = null;
                // American Express needs at least 4 characters and any other card exactly 3. For
                // example, 123 passes for a non-Amex card, 1234 fails for it through the last
                // branch, and 123 fails for American Express.
                if (strCVv.equals("")) {
                    message = "Please enter a  CVV number";
                } else if (cardName.equalsIgnoreCase("American Express") && strCVv.length() < 4) {
                    message = "Please enter a valid CVV number";
                } else if ((!cardName.equalsIgnoreCase("American Express") && strCVv.length() < 3)) {
                    message = "Please enter a valid CVV number";
                } else if (!cardName.equalsIgnoreCase("American Express") && strCVv.length() >= 4) {
                    message = "Please enter a valid CVV number";
                }
                if (message != null) {
                    // The dialog closes on an error as well, so the user must tap the card again
                    // to retry.
                    dialog.dismiss();
                    AlertDialogs.alertOKWithOutFinish(CardListActivity.this, message);
                } else {
                    if (CommonUtils.hasInternet(CardListActivity.this)) {
                        new AddCardPaymentTask().execute();
                    } else {
                        AlertDialogs.alertOKWithOutFinish(CardListActivity.this, getString(R.string.COMMON_ERROR_NETWORK));
                    }
                    // Closed after the task starts, and the task then shows its own progress
                    // dialog.
                    dialog.dismiss();
                }
            }
        });
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Must run before the mode switch in onCreate, which uses title, addCard and cardListView.
     */
    private void initialise() {
        SessionManager manager = new SessionManager(getApplicationContext());
        HashMap<String, String> details = manager.getUserDetails();
        strUsrType = details.get("user_type");
        strEmail = details.get("email");
        strMobileNumber = details.get("mobile_number");
        strPhoneCode = details.get("phone_code");
        cardListView = (ListView) findViewById(R.id.listView);
        tvNoRecords = (TextView) findViewById(R.id.tvNoRecords);
        tvNoRecords.setText("No Cards available");
        addCard = (ImageButton) findViewById(R.id.add_card);
        addCard.setOnClickListener(this);
        title = (TextView) findViewById(R.id.text_title);
        // Amount is captured once here for any later payment from this screen.
        amountMWallet = MobileApplication.getInstance().getAddMoneyParametersData();

    }


    @Override
    protected void onResume() {
        // Runs on the first show and on every return, such as coming back from AddCardActivity, so
        // a newly added card appears.
        if (CommonUtils.hasInternet(CardListActivity.this)) {
            new GetSaveCardListTask().execute();
        } else {
            AlertDialogs.alertOKWithOutFinish(CardListActivity.this, getString(R.string.COMMON_ERROR_NETWORK));
        }

        super.onResume();
    }

    private class GetSaveCardListTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(CardListActivity.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setCancelable(false);
            this.dialog.show();
            this.dialog.setMessage(getString(R.string.PLEASE_WAIT));
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneCode", strPhoneCode);
                jsonObject.put("phoneNumber", strMobileNumber);
                // The user type is sent as the fixed value C here, not the session's user_type
                // that the payment request uses.
                jsonObject.put("userType", "C");
                return WalletHttpRequest.createHttpsJsonPostRequest(CardListActivity.this, MobileApplication.getInstance().getUrlContext().mWallet_saveCards, jsonObject.toString());
            } catch (Exception e) {
                Log.d("GetSaveCardListTask", e.getMessage());
            }
            // Reached only after an exception; the handler reports a null reply as a server error.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            funcGetSaveListResp(result);
        }

    }

    @Override
    public void onClick(View v) {
        // Opens AddCardActivity in Wallet mode whatever this screen's own mode is; the new card
        // shows once onResume reloads the list.
        if (v.getId() == R.id.add_card) {
            Intent intent = new Intent(this, AddCardActivity.class);
            intent.putExtra("confirm_title_name", "Wallet");
            startActivity(intent);
        }
    }

    /**
     * GetSaveCardListTask response
     */
    public void funcGetSaveListResp(String result) {
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                int responseType = jsonObject.getInt("ResponseType");
                String responseMessage = jsonObject.getString("ResponseMessage");
                String responseCode = jsonObject.getString("ResponseCode");
                // The list is reset before the type check, so a failure reply also empties it and
                // loadListView shows the empty state.
                cardDetailsList = new ArrayList<>();
                if (responseType == ServerCodes.SUCCESS) {
                    // RequestedData is read as a string and then parsed again as a JSON array.
                    String requestedData = jsonObject.getString("RequestedData");
                    if (requestedData != null) {
                        JSONArray jsonArray = new JSONArray(requestedData);
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            CardDetails details = new CardDetails();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Every key here except isSameAsProfileAddress is required. One
                            // missing key throws, and the catch ends the parse without calling
                            // loadListView, so the partly filled list is not shown.
                            details.setCardId(jsonObject1.getString("id"));
                            details.setAuthId(jsonObject1.getString("authId"));
                            details.setAccountHolderName(jsonObject1.getString("accountHolderName"));
                            details.setCardType(jsonObject1.getString("cardType"));
                            details.setCardNumber(jsonObject1.getString("cardNumber"));
                            details.setCardName(jsonObject1.getString("cardName"));
                            details.setStatus(jsonObject1.getInt("status"));
                            details.setStatusName(jsonObject1.getString("statusName"));
                            details.setDefaultAccount(jsonObject1.getBoolean("defaultAccount"));
                            details.setDefaultValue(jsonObject1.getString("defaultValue"));
                            details.setDeletedStatus(jsonObject1.getInt("deletedStatus"));
                            details.setAccType(jsonObject1.getString("atype"));
                            details.setCardExpiryDate(jsonObject1.getString("cardExpairyDate"));
                            // Optional key; when it is absent the card keeps whatever default
                            // CardDetails gives it.
                            if (jsonObject1.has("isSameAsProfileAddress"))
                                details.setSameAsProfileAddress(jsonObject1.getBoolean("isSameAsProfileAddress"));
                            details.setCardBin(jsonObject1.getString("cardBin"));
                            details.setTypeOfRequest(jsonObject1.getInt("typeOfRequest"));
                            details.setCardNumberDisplay(jsonObject1.getString("cardNumberDisplay"));
                            cardDetailsList.add(details);
                        }
                    }
                    loadListView();
                } else {
                    loadListView();
                    // When the response code is M0030, only the empty list is shown and no alert
                    // is raised.
                    if (!"M0030".equalsIgnoreCase(responseCode)) {
                        AlertDialogs.alertOKWithOutFinish(CardListActivity.this, responseMessage);
                    }
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(CardListActivity.this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception e) {
            Log.d("GetSaveCardListTaskResp", e.getMessage());
        }
    }

    /**
     * An empty list hides the list and the swipe hint. Otherwise the list is shown and a new adapter
     * is built over the current list on every call.
     */
    private void loadListView() {
        if (cardDetailsList.size() == 0) {
            tvNoRecords.setVisibility(View.VISIBLE);
            cardListView.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
            findViewById(R.id.swipe_help).setVisibility(View.GONE);
        } else {
            tvNoRecords.setVisibility(View.GONE);
            cardListView.setVisibility(View.VISIBLE);
            // The adapter is built over the current cardDetailsList, so the rows shown always
            // follow the latest parsed reply.
            adapter = new CardListAdater(CardListActivity.this, cardDetailsList, false);
            cardListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            cardListView.invalidateViews();
            findViewById(R.id.swipe_help).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is removed here. A row leaves the list only in DeleteCardTaskFuncResp, after the
     * server returns the delete code.
     */
    public void showDeleteDialog(final int[] reverseSortedPositions) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("m-Wallet Tarang");
        builder.setMessage("Are you sure you want to delete?");
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.ad_no), new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.ad_yes), new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each reported position goes through performDeleteOperation in the order the
                // swipe listener passed them.
                for (int position : reverseSortedPositions) {
                    try {
                        // Dismissing the dialog again on later loop passes has no further effect.
                        dialog.dismiss();
                        performDeleteOperation(position);
                    } catch (Exception e) {
                        Log.d("performDeleteOperation", e.getMessage());
                    }
                }
            }
        });
        builder.show();
    }

    private void performDeleteOperation(int position) {
        // Kept in fields because DeleteCardTask and its response handler take no arguments.
        cardPos = position;
        CardDetails item = cardDetailsList.get(position);
        accountId = item.getCardId();
        if (CommonUtils.hasInternet(CardListActivity.this)) {
            new DeleteCardTask().execute();
        } else {
            AlertDialogs.alertOKWithOutFinish(CardListActivity.this, getString(R.string.COMMON_ERROR_NETWORK));
        }
    }


    private class DeleteCardTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(CardListActivity.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setCancelable(false);
            this.dialog.show();
            this.dialog.setMessage(getString(R.string.DELETING_CAD));
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                JSONObject jsonObject = getDeviceDetails();
                jsonObject.put("phoneCode", strPhoneCode);
                jsonObject.put("phoneNumber", strMobileNumber);
                // The account id identifies the card to delete, and the phone code and number
                // identify the user.
                jsonObject.put("accountId", accountId);
                jsonObject.put("userType", "C");
                return WalletHttpRequest.createHttpsJsonPostRequest(CardListActivity.this, MobileApplication.getInstance().getUrlContext().mWallet_deleteCard, jsonObject.toString());
            } catch (Exception e) {
                Log.d("DeleteCardTask", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("DeleteCardTask", e.getMessage());
            } finally {
                // Placed in finally so the reply is handled even if dismissing the dialog throws.
                DeleteCardTaskFuncResp(result);
            }
        }

    }

    /**
     * Handles the delete card response; on success code M0066 the card is removed from the list.
     */
    private void DeleteCardTaskFuncResp(String result) {
        try {
            // Unlike the other handlers, a null reply here shows no alert and leaves the list as
            // it is.
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                int responseType = jsonObject.getInt("ResponseType");
                String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseType == ServerCodes.SUCCESS) {
                    String responseCode = jsonObject.getString("ResponseCode");
                    // A success type with any other response code changes nothing and shows
                    // nothing.
                    if (ServerCodes.DELETE_CARD.equalsIgnoreCase(responseCode)) {
                        // Removes the row at the stored position; loadListView then rebuilds the
                        // adapter over cardDetailsList and switches to the empty state if no cards
                        // remain.
                        adapter.remove(cardPos);
                        adapter.notifyDataSetChanged();
                        cardListView.invalidateViews();
                        loadListView();
                        AlertDialogs.alertOKWithOutFinish(CardListActivity.this, responseMessage);
                    }

                } else {
                    AlertDialogs.alertOKWithOutFinish(CardListActivity.this, responseMessage);
                }
            }
        } catch (Exception e) {
            Log.d("DeleteCardTaskFuncResp", e.getMessage());
        }
    }

    private class AddCardPaymentTask extends AsyncTask<String, Void, String> {

        private final ProgressDialog dialog = new ProgressDialog(CardListActivity.this);

        @Override
        protected void onPreExecute() {
            this.dialog.setCancelable(false);
            this.dialog.show();
            this.dialog.setMessage(getString(R.string.ADDING_MONEY));
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Unlike the bank request, this body starts from an empty object rather than from
                // getDeviceDetails, and it sends an empty orderId.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("emailId", strEmail);
                jsonObject.put("userType", strUsrType);
                jsonObject.put("amount", amountMWallet);
                jsonObject.put("phoneCode", strPhoneCode);
                jsonObject.put("phoneNumber", strMobileNumber);
                jsonObject.put("orderId", "");
                jsonObject.put("requestedCurrency", "1");
                // Card fields are sent only when they are non-null, while the CVV typed in the
                // dialog is always sent.
                if (cardDetails.getAccountHolderName() != null)
                    jsonObject.put("accountHolderName", cardDetails.getAccountHolderName());
                if (cardDetails.getCardNumber() != null)
                    jsonObject.put("cardNumber", cardDetails.getCardNumber());
                if (cardDetails.getCardType() != null)
                    jsonObject.put("cardType", cardDetails.getCardType());
                jsonObject.put("cvv", strCVv);
                jsonObject.put("saveCard", false);
                jsonObject.put("sourceMode", "CARD");
                jsonObject.put("sourceName", "CARD");
                return WalletHttpRequest.createHttpsJsonPostRequest(CardListActivity.this, MobileApplication.getInstance().getUrlContext().mWallet_addMoney, jsonObject.toString());
            } catch (Exception e) {
                Log.d("AddCardPaymentTask", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("AddCardPaymentTask", e.getMessage());
            } finally {
                // Placed in finally so the payment reply is handled even if dismissing the dialog
                // throws.
                onAddCardFuncResp(result);
            }
        }
    }

    /**
     * ResponseType 1 opens the receipt and closes this screen. Any other type shows the server
     * message in an alert. A null result shows the common server error, and malformed JSON is only
     * logged.
     */
    private void onAddCardFuncResp(String result) {
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                int responseType = jsonObject.getInt("ResponseType");
                String responseMessage = jsonObject.getString("ResponseMessage");
                if (responseType == ServerCodes.SUCCESS) {
                    Intent intent = new Intent(this, WalletReceipt.class);
                    intent.putExtra("key_toolbar_title", "Receipt");
                    // The server message is passed on as the receipt's service name text.
                    intent.putExtra("key_service_name", responseMessage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    AlertDialogs.alertOKWithOutFinish(this, responseMessage);
                }
            } else {
                AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
            }
        } catch (Exception e) {
            Log.d("onAddCardFuncResp", e.getMessage());
        }
    }

}
