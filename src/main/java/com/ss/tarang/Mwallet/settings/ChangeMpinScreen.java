/*
 * Lets the user set a new MPIN in one of two modes, chosen from the launching intent. A change
 * sends the old and new PIN, while a forgot-PIN reset sends the new PIN with an OTP and the
 * customer details passed in as extras. onCreate reads the session or the extras into fields, and
 * onClick validates the three inputs and starts one of two AsyncTasks. Each task posts a JSON body
 * built on getDeviceDetails to the same mpin_change URL and hands the raw reply to funcResp. On
 * success, funcResp shows a dialog whose OK clears the task stack and opens LoginScreen.
 */
package com.ss.tarang.Mwallet.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.constants.Constants;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.login.LoginScreen;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;
import com.ss.tarang.Mwallet.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangeMpinScreen extends BaseActivity implements View.OnClickListener, Constants{
	
	private EditText oPwd;
	private EditText cPwd;
	private EditText uPwd;
	private Button submit;
	private Button cancel;
	
	/**
	 * Shared by both tasks; each doInBackground replaces it with a fresh device-details object
	 * before adding its own keys.
	 */
	private JSONObject itemJSON;
	private String strEmail;
	private String strMobilNumb;
	private String strPwd;
	private String strOPwd; 
	/**
	 * True only when extras are present and do not mark the forgot flow; with no extras it keeps
	 * its default false. It is sent as isNewMPIN in a change request and also decides whether the
	 * empty-field check in onClick runs.
	 */
	private boolean isChangePin;
	private String strSource, strcustomerNum, strPhoneNum, strPhoneCode, strOTP;
	/**
	 * Forgot flow only: the isNewMPIN boolean passed by the caller, sent unchanged in the reset
	 * request.
	 */
	private boolean isNewMPin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mpin_change);
		
		((TextView)findViewById(R.id.text_title)).setText(getString(R.string.change_pin_title));
		
		Bundle getBundle = getIntent().getExtras();
		
		HashMap<String, String> user = new SessionManager(getApplicationContext()).getUserDetails();
		
		// No extras means a plain change, so email and mobile number come from the stored session
		// and isChangePin stays false.
		if(getBundle == null){
			strSource = null;
			strEmail = user.get("email");
			strMobilNumb = user.get("mobile_number");
		}else{
			strSource = getBundle.getString("forgot_activity");
			// Only the exact marker value, in any case, selects the reset flow; any other or
			// missing forgot_activity value falls to the change branch.
			if(strSource!=null && strSource.equalsIgnoreCase("forgot_activity_value")){
				isChangePin = false;
				strEmail = getBundle.getString("email");
				strcustomerNum = getBundle.getString("customerNumber");
				getBundle.getString("userType");
				strPhoneNum = getBundle.getString("phoneNumber");
				strPhoneCode = getBundle.getString("phoneCode");
				isNewMPin = getBundle.getBoolean("isNewMPIN");
				strOTP = getBundle.getString("enteredOTP");
				
				((TextView)findViewById(R.id.text_title)).setText(getString(R.string.forget_pin_title));
			}else{
				isChangePin = true;
				strEmail = user.get("email");
				((TextView)findViewById(R.id.text_title)).setText(getString(R.string.change_pin_title));
			}
		}
		
		oPwd = (EditText) findViewById(R.id.edOldPwd);
		
		// The reset flow has no old PIN, so its field and label are hidden; oPwd still exists and
		// its empty text is read on submit.
		if(strSource!=null && strSource.equalsIgnoreCase("forgot_activity_value")){
			oPwd.setVisibility(View.GONE);
			findViewById(R.id.old_pin_tv).setVisibility(View.GONE);
		}
		
		uPwd = (EditText) findViewById(R.id.edPwd);
		cPwd = (EditText) findViewById(R.id.edCPwd);
		submit = (Button) findViewById(R.id.btnSubmit);
		submit.setOnClickListener(this);

		cancel = (Button) findViewById(R.id.btnCancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		try{
			// Cancel finishes without returning, but the submit test below cannot match the same
			// view, so nothing else runs.
			if(view == cancel)
				finish();
			if(view == submit){
				strOPwd = oPwd.getText().toString().trim();
				String strCPwd = cPwd.getText().toString().trim();
				strPwd =uPwd.getText().toString().trim();
				
				String errorMSG = null;
				// Reset flow: the new PIN and confirmation must be filled, at least 4 characters
				// after trimming, and equal; for example "123" fails the length check and "1234"
				// against "1243" fails the match.
				if(strSource!=null && strSource.equalsIgnoreCase("forgot_activity_value")){
					if((strPwd.trim()).length() == 0 || strCPwd.equals("") || strPwd.equals("")){
						errorMSG = getString(R.string.COMMON_ERROR_EMPTY_ALL_FIELDS);
						uPwd.requestFocus();
					}else if((strPwd.trim()).length() < 4){
						errorMSG = getString(R.string.COMMON_ERROR_INVALID_PIN);
					}else if(!strCPwd.equals(strPwd)){
						errorMSG = getString(R.string.COMMON_ERROR_INVALID_RE_PIN);
						cPwd.requestFocus();
					}
				}else{
					// Change flow: the empty-field check applies only while isChangePin is false;
					// when it is true, an empty new PIN is still caught by the length check below.
					if(!isChangePin && ((strOPwd.trim()).length() == 0 || strCPwd.equals("") || strPwd.equals(""))){
						errorMSG = getString(R.string.COMMON_ERROR_EMPTY_ALL_FIELDS);
						oPwd.requestFocus();
					}else if((strPwd.trim()).length() < 4){
						errorMSG = getString(R.string.COMMON_ERROR_INVALID_PIN);
						uPwd.requestFocus();
					}else if(!strCPwd.equals(strPwd)){
						errorMSG = getString(R.string.COMMON_ERROR_INVALID_RE_PIN);
						cPwd.requestFocus();
					}
				}
				if(errorMSG != null){
					AlertDialogs.alertOKWithOutFinish(ChangeMpinScreen.this, errorMSG);
				}
				else{
					// The request starts only if CommonUtils reports a connection, and the task is
					// chosen by the same marker test used in onCreate.
					if(CommonUtils.hasInternet(ChangeMpinScreen.this)) {
						if(strSource!=null && strSource.equalsIgnoreCase("forgot_activity_value")){
							new forgotPwdTask().execute();
						}else{
							new changeMPINTask().execute();
						}
					}else{
						AlertDialogs.alertOKWithOutFinish(ChangeMpinScreen.this, getString(R.string.COMMON_ERROR_NETWORK));
					}
				}
			}
		}catch(Exception e){
			Log.d("Submit", e.getMessage());
		}
	}
	
	private class changeMPINTask extends AsyncTask<String, Void, String> {
	    /**
	     * Built with the activity as context and made non-cancelable in onPreExecute, so it cannot
	     * be dismissed while the request runs.
	     */
	    private final ProgressDialog dialog = new ProgressDialog(ChangeMpinScreen.this);

	    @Override
	    protected void onPreExecute() {
	    	dialog.setCancelable(false);
	    	dialog.show();
	    	dialog.setMessage(getString(R.string.PROCESSING_YOUR_REQUEST));
	    }

	    @Override
	    protected String doInBackground(final String... args){
	    	try{
	    		// Reads fields set on the UI thread in onClick: old PIN, new PIN and session email
	    		// go with the change flag and the fixed userType C.
	    		itemJSON = getDeviceDetails();
	    		itemJSON.put("mPin", strOPwd);
	    		itemJSON.put("newMPin", strPwd);
	    		itemJSON.put("isNewMPIN", isChangePin);
	    		itemJSON.put("email", strEmail);
		    	itemJSON.put("phoneCode", strPhoneCode);
		    	itemJSON.put("phoneNumber", strMobilNumb);
				itemJSON.put("userType", "C");
	    		return WalletHttpRequest.createHttpsJsonPostRequest(ChangeMpinScreen.this, MobileApplication.getInstance().getUrlContext().mpin_change, itemJSON.toString());
			}catch(Exception e){
				Log.d("changeMPINTask", e.getMessage());
			}
			// Any exception while building or sending ends here, so funcResp receives null and
			// shows the server error.
			return null;
	    }

	    @Override
	    protected void onPostExecute(final String response) {
	    	try{
	    		if (dialog.isShowing()) {
		  			dialog.dismiss();
			  	}
	    	}catch(Exception e){
	    		Log.d("changeMPINTask", e.getMessage());
	    	}finally{
	    		// In finally so the reply is processed even if dismissing the dialog throws.
	    		funcResp(response);
	    	}
	    	
	    }
	}
	
	private class forgotPwdTask extends AsyncTask<String, Void, String> {
	    private final ProgressDialog dialog = new ProgressDialog(ChangeMpinScreen.this);

	    @Override
	    protected void onPreExecute() {
	    	dialog.setCancelable(false);
	    	dialog.show();
	    	dialog.setMessage(getString(R.string.PLEASE_WAIT));
	    }

	    @Override
	    protected String doInBackground(final String... args){
	    	try{
				// The reset body carries the new PIN with the OTP, customer number and phone
				// details taken from the extras, and no old PIN.
				itemJSON = getDeviceDetails();
				itemJSON.put("newMPin", strPwd);
				itemJSON.put("OTP", strOTP);
				itemJSON.put("isNewMPIN", isNewMPin);
				itemJSON.put("customerNumber", strcustomerNum);
				itemJSON.put("email", strEmail);
		    	itemJSON.put("phoneCode", strPhoneCode);
		    	itemJSON.put("phoneNumber", strPhoneNum);
				itemJSON.put("userType", "C");
	    		return WalletHttpRequest.createHttpsJsonPostRequest(ChangeMpinScreen.this, MobileApplication.getInstance().getUrlContext().mpin_change, itemJSON.toString());
			}catch(Exception e){
				Log.d("forgotPwdTask", e.getMessage());
			}
			return null;
	    }

	    @Override
	    protected void onPostExecute(final String response) {
	    	try{
	    		if (dialog.isShowing()) {
		  			dialog.dismiss();
			  	}
	    	}catch(Exception e){
	    		Log.d("forgotPwdTask", e.getMessage());
	    	}finally{
	    		funcResp(response);
	    	}
	    	
	    }
	}
	
	/**
	 * Expects "ResponseType" and "ResponseMessage". A type of 1 means success, and any other value
	 * shows the message and keeps the screen open. A response that cannot be read this way ends in
	 * the catch, which shows the server error.
	 */
	private void funcResp(String strResp){
		try{
			JSONObject jsonObject;
			jsonObject = new JSONObject(strResp);
			if(strResp != null){
				int iResponseType = jsonObject.getInt("ResponseType");
	    		String strResponseMessage = jsonObject.getString("ResponseMessage");
	    		
	    		if(iResponseType == ServerCodes.SUCCESS){
	    			successAlert(ChangeMpinScreen.this, strResponseMessage);
	    		}else
	    			AlertDialogs.alertOKWithOutFinish(ChangeMpinScreen.this, strResponseMessage);
			}
		}catch(Exception e){
			Log.d("changeMPINResp", e.getMessage());
			AlertDialogs.alertOKWithOutFinish(ChangeMpinScreen.this, getString(R.string.COMMON_ERROR_SERVER));
		}
	}
	
	/**
	 * Static, so it depends only on the passed activity; OK starts LoginScreen with NEW_TASK and
	 * CLEAR_TASK, removing this screen and everything beneath it, then finishes the activity.
	 */
	private static void successAlert (final Activity activity, String msg){
		String title = "m-Wallet Demo";
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, LoginScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		builder.show();
	}
}
