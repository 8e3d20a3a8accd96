/*
 * Lets the user pick http or https, enter a host and a port, and stores the combined base URL
 * under base_url in the URL shared preferences. The text watchers copy each field into a preview
 * TextView and into strIP or strPort. validateIPPORT builds the URL from those cached values plus
 * the connector URI preview. On start, showCurrentUrl fills the form from the saved URL or,
 * failing that, from the config properties. loadHTTPValues must run before showCurrentUrl so that
 * the adapter exists when the parsed protocol is selected.
 */
package com.ss.tarang.Mwallet.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.login.LoginScreen;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.CommonUtils;

public class ConfigureUrlActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{

	private Spinner httpSpinner;
	private EditText editIP, editPort;
	private SharedPreferences preferences;
	private ArrayAdapter<String> adapter1;
	private String strSelectionInput, strIP, strPort;
	/**
	 * Position 0 is the prompt, so a real choice is only position 1 or 2; adapter1.getPosition
	 * maps the parsed protocol back to these indexes.
	 */
	private final String selectInput[] = new String[] {
			"Select https/http", "https", "http" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.congigure_url_activity);

		((TextView) findViewById(R.id.text_title)).setText(R.string.configure_pin_title);
		
		httpSpinner = (Spinner) findViewById(R.id.spinner_https);
		editIP = (EditText) findViewById(R.id.edit_ip);
		editPort = (EditText) findViewById(R.id.edit_port);
		editIP.addTextChangedListener(new EditTextWatcher(editIP));
		editPort.addTextChangedListener(new EditTextWatcher(editPort));

		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setTransformationMethod(null);

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setTransformationMethod(null);
		
		preferences = getApplicationContext().getSharedPreferences("URL", MODE_PRIVATE);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				validateIPPORT();
			}
		}); 

		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfigureUrlActivity.this, LoginScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});

		loadHTTPValues();
		showCurrentUrl();
	}

	private void showCurrentUrl()
	{
		SharedPreferences pref = getApplicationContext().getSharedPreferences("URL", MODE_PRIVATE);
		String value =  pref.getString("base_url", null);
		String[] array = null;
		String protocol = null;
		if (value == null) {
			value = CommonUtils.getURLFromConfigProperties("url", ConfigureUrlActivity.this);
		}
		if (value != null) {
			value = value.replace("/wallet-ui/rest/", "");
			if(value.contains("https://")){
				protocol = "https";
			}else if(value.contains("http://")){
				protocol = "http";
			} 

			if (protocol != null) {
				array = value.replace(protocol+"://", "").split(":");
			}
			if (adapter1 != null) {
				httpSpinner.setSelection(adapter1.getPosition(protocol));
			}
			if (array != null) {
				// Setting text here fires the watchers, so the previews and strIP and strPort fill
				// just as if the values were typed.
				editIP.setText(array[0]);
				editPort.setText(array[1]);
			}
		} 
	}
	
	private void loadHTTPValues() {
		adapter1 = new ArrayAdapter<String>(this,
				R.layout.custom_spinner_item, selectInput);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		httpSpinner.setAdapter(adapter1);
		httpSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		httpSpinner.setSelection(position);
		strSelectionInput = (String) httpSpinner.getSelectedItem();
		if (strSelectionInput == null) {
			strSelectionInput = "Select https/http";
		} else if (strSelectionInput
				.equalsIgnoreCase("Select https/http")) {
		} else {
			((TextView)findViewById(R.id.http_preview)).setText(strSelectionInput+"://");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		strSelectionInput = "Select https/http";
	}

	private void validateIPPORT() {		
		strSelectionInput = (String) httpSpinner.getSelectedItem();
		String errorMSG = null;
		// Fails when the spinner still shows the prompt or yields an empty string; the IP and port
		// checks compare only against the empty string.
		if (strSelectionInput != null
				&& strSelectionInput
				.equalsIgnoreCase("Select https/http")
				|| (strSelectionInput != null && strSelectionInput.isEmpty())) {
			errorMSG = "please select the https/http";
		} else if ("".equalsIgnoreCase(strIP)) {
			errorMSG = "please enter the ip";			
		} else if ("".equalsIgnoreCase(strPort)) {
			errorMSG = "please enter the port";
		} else {
			String strConnectorURI = ((TextView)findViewById(R.id.connector_uri_preview)).getText().toString();
			// strIP already ends in ':' from the watcher, so plain concatenation gives host:port;
			// for example https + :// + host: + 8443 + the connector URI.
			String strURL = strSelectionInput + "://" + strIP + strPort + strConnectorURI;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("base_url", strURL);
			editor.apply();
		}
		if (errorMSG != null) {
			AlertDialogs.alertOKWithOutFinish(ConfigureUrlActivity.this, errorMSG);
		} else {			
			// The URL is already saved by apply before this alert, which receives the LoginScreen
			// intent with CLEAR_TOP.
			Intent intent = new Intent(ConfigureUrlActivity.this, LoginScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			AlertDialogs.intentAlertOkWithFinish(ConfigureUrlActivity.this, "URL Updated Successfully", intent);		
		}
	}

	private class EditTextWatcher implements TextWatcher
	{
		/**
		 * The EditText this watcher was registered on; its id picks the branch in
		 * afterTextChanged.
		 */
		private final View view;

		private EditTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
			s.toString();
			switch(view.getId()){
			case R.id.edit_ip: 
				// Blank input leaves the previous preview unchanged and clears the cached value.
				if(editIP.getText().toString().trim().length() > 0) {
					(((TextView)findViewById(R.id.ip_preview))).setText(editIP.getText().toString()+":");
					// Cached from the preview so it carries the trailing colon needed when the URL
					// is joined.
					strIP = ((TextView)findViewById(R.id.ip_preview)).getText().toString();
				} else {
					strIP = "";
				}
				break;		

			case R.id.edit_port: 
				if(editPort.getText().toString().trim().length() > 0) {
					(((TextView)findViewById(R.id.port_preview))).setText(editPort.getText().toString());
					// The port is cached without a separator because the colon already belongs to
					// strIP.
					strPort = ((TextView)findViewById(R.id.port_preview)).getText().toString();
				} else {
					strPort = "";
				}
				break;
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) 
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}
}
