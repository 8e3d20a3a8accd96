/*
 * Shows a profile form for a wallet user, both right after sign-up and later from settings, and
 * sends the entered details to the server. At start it loads titles and countries from the server.
 * Choosing a country loads that country's states. When opened from settings with a complete
 * profile, it also fetches the stored profile to fill a read-only view and the edit form. Each
 * request runs in an AsyncTask that shows a blocking progress dialog and passes the raw reply to a
 * parsing method on the main thread. Spinner lists keep a placeholder at position 0 next to
 * parallel ID lists, and submit validates the form, copies it into the shared ProfileDetails and
 * posts it.
 */
package com.ss.tarang.Mwallet.login;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.constants.Constants;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.HomeActivity;
import com.ss.tarang.Mwallet.dashboardactivities.MobileApplication;
import com.ss.tarang.Mwallet.httputility.ServerCodes;
import com.ss.tarang.Mwallet.httputility.WalletHttpRequest;
import com.ss.tarang.Mwallet.pojo.ProfileDetails;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;
import com.ss.tarang.Mwallet.utils.SessionManager;
import com.ss.tarang.Mwallet.utils.ValidationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and spinner listener. onClick compares the view, and
 * onItemSelected switches on the spinner id, to tell the sources apart.
 */
public class ProfileRegistration extends BaseActivity implements View.OnClickListener, Constants,
		AdapterView.OnItemSelectedListener {

	private Spinner titleSpinner;
	private Spinner stateSpinner;
	private Spinner selectCountrySpinner;
	/**
	 * Built in loadCountryListView over country_list. setUserValuesForEditText looks up positions
	 * in it, so it stays null until the titles and countries reply has been handled.
	 */
	private ArrayAdapter<String> countryArrayAdapter;
	/**
	 * Built in loadTitlesData over titlesList. Like the country adapter, it is null until the
	 * titles and countries reply arrives.
	 */
	private ArrayAdapter<String> titleArrayAdapter;

	private EditText edFirstName;
	private EditText edLastName;
	/**
	 * Its text is set only by the date picker callback or by a fetched profile, never typed.
	 */
	private TextView edDOB;
	private EditText edAddressOne;
	private EditText edAddressTwo;
	private EditText edCity;
	private EditText edPostalCode;

	private String strCity;
	/**
	 * Holds the selected title's ID, not its name, or null when the placeholder is chosen at
	 * submit.
	 */
	private String strTitle;
	/**
	 * Holds the selected state's name when set by onItemSelected. On submit it is replaced by the
	 * state's ID when a real state is chosen.
	 */
	private String strState;
	private String strAddressOne;
	private String strAddressTwo;
	private String strPostalCode;
	/**
	 * Country ID parsed from country_id_list. 0 means the placeholder is selected.
	 */
	private int countryId;

	private Button btnSubmit;
	private Button btnUpdate;

	private SessionManager session;
	/**
	 * Created in onCreate only when the intent carries extras. getUserDetails, onClick and the
	 * tasks all read or write it.
	 */
	private ProfileDetails profile;

	/**
	 * titlesList and statesList carry a placeholder at index 0 with no matching ID. Name index i
	 * therefore maps to ID index i - 1; for example, name 2 maps to ID 1.
	 */
	private List<String> titlesList;
	private List<String> statesList;
	private List<String> titlesList_ID;
	private List<String> statesList_ID;
	/**
	 * Unlike titles and states, these two stay index-aligned, because the placeholder country gets
	 * its own ID "0".
	 */
	private final List<String> country_list = new ArrayList<String>();
	private final List<String> country_id_list = new ArrayList<String>();

	/**
	 * Read from the "not_from_login" extra. True selects the settings behaviour for views, back
	 * handling and where a save leads.
	 */
	private boolean isFromSettings = false;
	/**
	 * Session flag kept as text. "false" opens straight into the edit form, and any other value,
	 * including null, opens the read-only view.
	 */
	private String isProfileComplete;
	/**
	 * Uses the same dd/MM/yyyy pattern that onClick passes to validateDOB, so picked dates always
	 * match the check.
	 */
	private SimpleDateFormat dateFormatter;
	private DatePickerDialog dobPickerDialog;
	private ScrollView scrollView;
	/**
	 * State name from the fetched profile. loadStatesData selects it once the matching state list
	 * arrives.
	 */
	private String getUserInfoSelectedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		scrollView = (ScrollView) findViewById(R.id.main_scroll_view);
		session = new SessionManager(getApplicationContext());
		edFirstName = (EditText) findViewById(R.id.edFirstName);
		edLastName = (EditText) findViewById(R.id.edLastName);
		edAddressOne = (EditText) findViewById(R.id.edit_address_one);
		edAddressTwo = (EditText) findViewById(R.id.edit_address_two);
		edCity = (EditText) findViewById(R.id.edit_city);
		edPostalCode = (EditText) findViewById(R.id.edit_postal_code);
		
		dateFormatter  = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		edDOB = (TextView) findViewById(R.id.edDOB);
		// TYPE_NULL keeps the soft keyboard from opening. The date comes from the picker that
		// onClick opens.
		edDOB.setInputType(InputType.TYPE_NULL);
		// Must come after edDOB and dateFormatter are assigned: it registers the click listener on
		// edDOB, and its callback formats with dateFormatter.
		setDateTimeField();
        
		stateSpinner = (Spinner) findViewById(R.id. state_spinner);
		titleSpinner = (Spinner) findViewById(R.id. title_spinner);
		selectCountrySpinner = (Spinner) findViewById(R.id.select_country_spinner);
		// The lists are created before any task starts, because each response handler clears and
		// refills them.
		titlesList = new ArrayList<String>();
		statesList = new ArrayList<String>();
		titlesList_ID = new ArrayList<String>();
		statesList_ID = new ArrayList<String>();

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnUpdate = (Button) findViewById(R.id.btn_update);

		btnSubmit.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		
		// Everything that depends on the caller is skipped when the intent has no extras, and
		// profile then stays null.
		if (getIntent().getExtras() != null) {
			ProfileDetails pd = (ProfileDetails) getIntent().getSerializableExtra("profile_detail");
			profile = new ProfileDetails();
			if (pd != null) {
				fillProfile(pd);
			}
			isFromSettings = getIntent().getBooleanExtra("not_from_login", false);
			
			// Titles and countries are requested in both modes. The title and country spinners get
			// their adapters only when this reply is handled.
			new GetTitlesCountriesTask().execute();
			
			if (isFromSettings) {
				// Must run before the branch below: it reads is_profile_complete from the session
				// and fills profile with the identity fields that getUSerInfoTask sends.
				getUserDetails();
				if (findViewById(R.id.btn_view).getVisibility() == View.VISIBLE) {
					findViewById(R.id.btn_view).setVisibility(View.GONE);
				}
				if (isProfileComplete != null && isProfileComplete.equalsIgnoreCase("false")) {
					editProfileViews();
				} else {
					showProfileViews();
					// Its handler reads the title and country adapters, so filling the edit form
					// depends on the titles and countries reply having been handled first.
					new getUSerInfoTask().execute();
				}
			} else {
				((TextView)findViewById(R.id.text_title)).setText(R.string.title_profile_reg);
				// First-time registration shows only the submit bar: no back arrow, no edit toggle
				// and no update button.
				if (findViewById(R.id.img_back).getVisibility() == View.VISIBLE) {
					findViewById(R.id.img_back).setVisibility(View.GONE);
				}
				if (findViewById(R.id.btn_edit_icon).getVisibility() == View.VISIBLE) {
					findViewById(R.id.btn_edit_icon).setVisibility(View.GONE);
				}
				if (findViewById(R.id.buttons).getVisibility() == View.GONE) {
					findViewById(R.id.buttons).setVisibility(View.VISIBLE);
				}
				if (findViewById(R.id.btn_update_layout).getVisibility() == View.VISIBLE) {
					findViewById(R.id.btn_update_layout).setVisibility(View.GONE);
				}
			}
		}

		// The pencil icon switches from the read-only view to the edit form, which already holds
		// the fetched values.
		findViewById(R.id.btn_edit_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editProfileViews();
			}
		});
	}
	
	/**
	 * Parses the states reply into statesList and statesList_ID and rebuilds the state spinner.
	 * Both lists are cleared and the placeholder added before the response type is checked. A
	 * parse error or missing key is only logged.
	 */
	private void funcListOfStates(String result) {
		try {
			JSONObject response = new JSONObject(result);

			if (response != null) {
				final int responseType = response.getInt("ResponseType");
				final String responseMessage = response.getString("ResponseMessage");

				statesList.clear();
				statesList_ID.clear();
				statesList.add(getString(R.string.select_state));
				
				if (responseType == ServerCodes.SUCCESS) {
					
					JSONObject requestedData = response.getJSONObject("RequestedData");
					final JSONArray jsonStatesArray = requestedData.getJSONArray("states");

					for (int i = 0; i < jsonStatesArray.length(); i++) {

						JSONObject object = jsonStatesArray.getJSONObject(i);
						statesList.add(object.getString("stateName"));
						statesList_ID.add(object.getString("stateId"));
					}
					// Called only on success, so the spinner gets a new adapter only when a real
					// list arrived.
					loadStatesData();
				} else {
					// A failed lookup is shown through the finishing alert helper instead of the
					// non-finishing one used for form errors.
					AlertDialogs.alertOKWithFinish(this, responseMessage);
				}
			}
		} catch (Exception e) {
			Log.d("GetListOfStatesResp", e.getMessage());
		}
	}

	/**
	 * Binds country_list to the country spinner and registers this activity as its listener.
	 * onItemSelected then turns each selection into countryId and a state request.
	 */
	private void loadCountryListView() {

		countryArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
				country_list);
		countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectCountrySpinner.setAdapter(countryArrayAdapter);
		selectCountrySpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Copies the identity fields that are present in the passed profile into the activity's
	 * profile; a security question of -1 counts as unset. The user type is then set to C,
	 * replacing any copied value.
	 */
	private void fillProfile(ProfileDetails profileDetails) {
		if (profileDetails.getPhCode() != null) {
			profile.setPhCode(profileDetails.getPhCode());
		}
		if (profileDetails.getPhoneNo() != null) {
			profile.setPhoneNo(profileDetails.getPhoneNo());
		}
		if (profileDetails.getEmail() != null) {
			profile.setEmail(profileDetails.getEmail());
		}
		if (profileDetails.getmPin() != null) {
			profile.setmPin(profileDetails.getmPin());
		}
		if (profileDetails.getSecQuestion() != -1) {
			profile.setSecQuestion(profileDetails.getSecQuestion());
		}
		if (profileDetails.getUserType() != null) {
			profile.setUserType(profileDetails.getUserType());
		}
		profile.setUserType("C");
	}
	
	/**
	 * Switches to the read-only layout. The bottom margin is cleared because the submit bar is
	 * hidden here, the edit form is hidden, and the view layout and edit icon are shown.
	 */
	private void showProfileViews() {
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		rlParams.setMargins(0, 0, 0, 0);
		scrollView.setLayoutParams(rlParams);
		
		((TextView)findViewById(R.id.text_title)).setText(R.string.title_profile);
		if (findViewById(R.id.edit_profile_layout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.edit_profile_layout).setVisibility(View.GONE);
		}
		if (findViewById(R.id.view_profile_layout).getVisibility() == View.GONE) {
			findViewById(R.id.view_profile_layout).setVisibility(View.VISIBLE);
		}
		if (findViewById(R.id.buttons).getVisibility() == View.VISIBLE) {
			findViewById(R.id.buttons).setVisibility(View.GONE);
		}
		if (findViewById(R.id.btn_edit_icon).getVisibility() == View.GONE) {
			findViewById(R.id.btn_edit_icon).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Switches to the edit form. The scroll view's bottom margin is set to the button bar's
	 * measured height. Before the first layout pass that height is 0, so the margin is 0 when this
	 * runs from onCreate.
	 */
	private void editProfileViews() {
		int height = findViewById(R.id.buttons).getMeasuredHeight();
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		rlParams.setMargins(0, 0, 0, height);
		scrollView.setLayoutParams(rlParams);
		
		((TextView)findViewById(R.id.text_title)).setText(R.string.title_profile_edit);
		if (findViewById(R.id.edit_profile_layout).getVisibility() == View.GONE) {
			findViewById(R.id.edit_profile_layout).setVisibility(View.VISIBLE);
		}
		if (findViewById(R.id.view_profile_layout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.view_profile_layout).setVisibility(View.GONE);
		}
		if (findViewById(R.id.buttons).getVisibility() == View.GONE) {
			findViewById(R.id.buttons).setVisibility(View.VISIBLE);
		}
		if (findViewById(R.id.btn_edit_icon).getVisibility() == View.VISIBLE) {
			findViewById(R.id.btn_edit_icon).setVisibility(View.GONE);
		}
		if (findViewById(R.id.buttons).getVisibility() == View.VISIBLE) {
			findViewById(R.id.buttons).setVisibility(View.GONE);
		}
	}
	
	private void clearEditViews() {
		edFirstName.setText("");
		edLastName.setText("");
		edAddressOne.setText("");
		edAddressTwo.setText("");
		edCity.setText("");
		edPostalCode.setText("");
		edDOB.setText("");
		titleSpinner.setSelection(0);
		stateSpinner.setSelection(0);
	}
	
	/**
	 * Handles the fetched profile. On success the same RequestedData fills the read-only labels
	 * first and then the edit form. Each step has its own catch, so a missing key in the form step
	 * leaves the labels already set.
	 */
	private void userInfoTaskFuncResp(String result) {
		try {
			JSONObject response = new JSONObject(result);

			if (response != null) {
				final int responseType = response.getInt("ResponseType");
				final String responseMessage = response.getString("ResponseMessage");

				if (responseType == ServerCodes.SUCCESS) {
					JSONObject requestedData = response.getJSONObject("RequestedData");
					setUserValuesForTextView(requestedData);
					setUserValuesForEditText(requestedData);
					
				} else {
					AlertDialogs.alertOKWithFinish(this, responseMessage);
				}
			}
		} catch (Exception e) {
			Log.d("getUSerInfoResp", e.getMessage());
		}
	}
	
	/**
	 * Fills the edit form and selects the country and title entries by matching names in their
	 * adapters. A JSONException on any key stops the assignments that follow it.
	 */
	private void setUserValuesForEditText(JSONObject response) {
		try {
			edFirstName.setText(response.getString("firstName"));
			edLastName.setText(response.getString("lastName"));
			edDOB.setText(response.getString("dateOfBirth"));
			edAddressOne.setText(response.getString("addrOne"));
			edAddressTwo.setText(response.getString("addrTwo"));
			edCity.setText(response.getString("city"));
			// Setting the country selection also makes onItemSelected update countryId and request
			// states for that country once the spinner reports it.
			int index = countryArrayAdapter.getPosition(response.getString("countryName"));
			selectCountrySpinner.setSelection(index);
			index = titleArrayAdapter.getPosition(response.getString("titleName"));
			titleSpinner.setSelection(index);
			edPostalCode.setText(response.getString("postalCode"));
			
			// Stored before the state request so that loadStatesData can select the saved state
			// when the list arrives.
			getUserInfoSelectedState = response.getString("stateName");
			// Requests states with the current countryId. When the country spinner has not yet
			// reported the new selection, this is the previous value.
			new GetListOfStatesTask().execute();
			
		} catch (JSONException e) {
			Log.d("setUserValues", e.getMessage());
		}
	}
	
	/**
	 * Writes every display label straight from the reply, using names (not IDs) for country, state
	 * and title.
	 */
	private void setUserValuesForTextView(JSONObject response) {
		try {
			((TextView)findViewById(R.id.first_name_TV)).setText(response.getString("firstName"));
			((TextView)findViewById(R.id.last_name_tv)).setText(response.getString("lastName"));
			((TextView)findViewById(R.id.dob_tv)).setText(response.getString("dateOfBirth"));
			((TextView)findViewById(R.id.country_name_tv)).setText(response.getString("countryName"));
			((TextView)findViewById(R.id.address_one_tv)).setText(response.getString("addrOne"));
			((TextView)findViewById(R.id.address_two_tv)).setText(response.getString("addrTwo"));
			((TextView)findViewById(R.id.city_tv)).setText(response.getString("city"));
			((TextView)findViewById(R.id.state_tv)).setText(response.getString("stateName"));
			((TextView)findViewById(R.id.title_tv)).setText(response.getString("titleName"));
			((TextView)findViewById(R.id.postal_code_tv)).setText(response.getString("postalCode"));
			
		} catch (JSONException e) {
			Log.d("setUserValues", e.getMessage());
		}
	}

	/**
	 * Creates a fresh adapter over statesList for each new state list. When a fetched profile
	 * supplied a state name, it selects that name's position.
	 */
	private void loadStatesData() {
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
				statesList);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(spinnerArrayAdapter);
		stateSpinner.setOnItemSelectedListener(this);
		if (getUserInfoSelectedState != null) {
			int index = spinnerArrayAdapter.getPosition(getUserInfoSelectedState);
			stateSpinner.setSelection(index);
		}
	}
	
	/**
	 * Binds titlesList to the title spinner. onItemSelected only recolours the text for it, and
	 * the title ID is read at submit time.
	 */
	private void loadTitlesData() {
		titleArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
				titlesList);
		titleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		titleSpinner.setAdapter(titleArrayAdapter);
		titleSpinner.setOnItemSelectedListener(this);
	}


	/**
	 * Parses the combined titles and countries reply. The lists are refilled only when
	 * ResponseCode matches the titles-countries code, but both spinners are rebound on any
	 * successful reply.
	 */
	private void titlesCountriesTaskFuncResp(String result) {
		try {
			JSONObject response = new JSONObject(result);

			if (response != null) {
				final int responseType = response.getInt("ResponseType");
				final String responseMessage = response.getString("ResponseMessage");
				
				if (responseType == ServerCodes.SUCCESS) {

					final String responseCode = response.getString("ResponseCode");

					if (ServerCodes.titlesCountries.equalsIgnoreCase(responseCode)) {

						titlesList.clear();
						
						// Placeholder at index 0 with no ID, which is why onClick subtracts one
						// from the title position.
						titlesList.add(getString(R.string.select_title));
						
						country_list.clear();
						country_id_list.clear();
						country_list.add(getString(R.string.select_your_country));
						// The placeholder country is paired with ID "0", so spinner positions
						// index country_id_list directly. The validation in onClick treats
						// countryId == 0 as "no country chosen".
						country_id_list.add("0");

						JSONObject responseData = response.getJSONObject("RequestedData");
						final JSONArray jsonTitlesArray = responseData.getJSONArray("titles");
						// Names and IDs are appended in step, so titlesList entry i + 1 pairs with
						// titlesList_ID entry i.
						for (int i = 0; i < jsonTitlesArray.length(); i++) {

							JSONObject object = jsonTitlesArray.getJSONObject(i);
							titlesList.add(object.getString("titleName"));
							titlesList_ID.add(object.getString("titleId"));
						}

						final JSONArray jsonCountriesArray = responseData.getJSONArray("countries");
						// Each country appends its name and ID together, after the placeholder
						// pair, so spinner position and ID index stay equal.
						for (int i = 0; i < jsonCountriesArray.length(); i++) {
							country_list.add(jsonCountriesArray.getJSONObject(i).getString("countryName"));
							country_id_list.add(jsonCountriesArray.getJSONObject(i).getString("countryId"));
						}

					}
					
					loadTitlesData();
					loadCountryListView();
					
				} else {
					AlertDialogs.alertOKWithFinish(this, responseMessage);
				}
			}
		} catch (Exception e) {
			Log.d("GetTitlesCountriesResp", e.getMessage());
		}
	}
	
	/**
	 * Reads the stored session map and copies each non-null identity value into profile. The
	 * stored country code becomes the profile's country ID, which updateProfileTask sends as
	 * "country". It also captures is_profile_complete for onCreate and onBackPressed.
	 */
	private void getUserDetails() {
		
		// Replaces the session created in onCreate with a new SessionManager over the same
		// application context.
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> sessionTokenDetails = session.getUserDetails();
		final String userType = sessionTokenDetails.get("user_type");
		final String mobileNumber = sessionTokenDetails.get("mobile_number");
		final String emailId = sessionTokenDetails.get("email");
		final String phoneCode = sessionTokenDetails.get("phone_code");
		final String countryCode = sessionTokenDetails.get("country_code");
		
		isProfileComplete = sessionTokenDetails.get("is_profile_complete");

    	if (userType != null) {
    		profile.setUserType(userType);
    	}
    	if (mobileNumber != null) {
    		profile.setPhoneNo(mobileNumber);
    	}
    	if (phoneCode != null) {
    		profile.setPhCode(phoneCode);
    	}
    	if (countryCode != null) {
    		profile.setCountryID(countryCode);
    	}
    	if (emailId != null) {
    		profile.setEmail(emailId);
    	}
	}

	/**
	 * Back-arrow handler. During first registration it shows the skip message and stays on this
	 * screen; from settings it finishes.
	 */
	@Override
	public void goBack(View view) {
		if (!isFromSettings) {
			onBackClicked();
		} else {
			finish();
		}
	}

	/**
	 * Shared by all three spinners. The first child of the spinner is recoloured to the hint
	 * colour while the placeholder at position 0 is selected, and to the normal text colour
	 * otherwise.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (position == 0) {
			((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(
                    this, R.color.app_text_color_hint));
		} else {
			((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(
                    this, R.color.app_edit_text_color));
		}

		switch (parent.getId()) {
		// Every country change, including a return to the placeholder (ID 0), sets countryId and
		// fetches a new state list, after which the state spinner is rebound to a fresh adapter.
		case R.id.select_country_spinner:
			countryId = Integer.valueOf(country_id_list.get(selectCountrySpinner.getSelectedItemPosition()));
			new GetListOfStatesTask().execute();
			break;

		case R.id.state_spinner:
			// strState holds the state name at this point; onClick swaps in the ID when a real
			// state is chosen.
			stateSpinner.setSelection(position);
			strState = (String) stateSpinner.getSelectedItem();
			// Focus moves on to the postal code only once a real state, not the placeholder, is
			// picked.
			if (!strState.startsWith(getString(R.string.select_state))) {
				edPostalCode.requestFocus();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Registers onClick for the date label and builds a picker that opens at today's date. The
	 * picker's month is 0-based like Calendar's, so it is passed straight to Calendar.set. For
	 * example, 5 March 1990 arrives as (1990, 2, 5) and is shown as 05/03/1990.
	 */
	private void setDateTimeField() {
		edDOB.setOnClickListener(this);

		Calendar newCalendar = Calendar.getInstance();
		dobPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				edDOB.setText(dateFormatter.format(newDate.getTime()));
				if (!edDOB.getText().toString().equalsIgnoreCase(getString(R.string.select_date)) || 
						!edDOB.getText().toString().isEmpty()) {
					edAddressOne.requestFocus();
				}
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Handles submit, update and the date label. For the buttons it reads the form, resolves the
	 * spinner IDs and runs the checks in form order, stopping at the first failure. That failure
	 * is shown in a non-finishing alert, with focus moved to the field where one applies. Any
	 * exception is only logged.
	 */
	@Override
	public void onClick(View view) {
		try {
			if (view == btnSubmit || view == btnUpdate) {
					
				final String firstName = edFirstName.getText().toString();
				final String lastName = edLastName.getText().toString();
				final String dateOfBirth = edDOB.getText().toString();
				strAddressOne = edAddressOne.getText().toString();
				strAddressTwo = edAddressTwo.getText().toString();
				strCity = edCity.getText().toString();
				strPostalCode = edPostalCode.getText().toString();
				
				// Both spinners carry a placeholder at position 0 that has no entry in the ID
				// lists, so one is subtracted to reach the matching ID. For example, position 3 in
				// the title spinner maps to titlesList_ID index 2, and the placeholder gives -1,
				// which clears strTitle and leaves strState as the state spinner last set it.
				final int titleIdPos = titleSpinner.getSelectedItemPosition() - 1;
				final int stateIdPos = stateSpinner.getSelectedItemPosition() - 1;	
				if (titleIdPos >= 0) {
					strTitle = titlesList_ID.get(titleIdPos);
				} else {
					strTitle = null;
				}
				if (stateIdPos >= 0) {
					strState = statesList_ID.get(stateIdPos);
				}
				// Country positions map straight to country_id_list, so the placeholder gives
				// countryId 0.
				countryId = Integer.valueOf(country_id_list.get(selectCountrySpinner.getSelectedItemPosition()));

				String errorMessage = null;
				
				// Checks run in this order: title; first and last name (non-empty, no leading
				// space, letters as validateAlpha allows, at most 20 characters); date of birth;
				// country; first address line; optional second line; city; state; postal code.
				if (strTitle == null) {
					errorMessage = getString(R.string.ERROR_TITLE);
				} else if (strTitle.equalsIgnoreCase(getString(R.string.select_title))) {
					errorMessage = getString(R.string.ERROR_TITLE);
				} else if (firstName.startsWith(" ") || firstName.isEmpty()) {
					errorMessage = getString(R.string.ERROR_FIRST_NAME);
					edFirstName.requestFocus();
				} else if (!ValidationUtil.validateAlpha(firstName)) {
					errorMessage = getString(R.string.ERROR_INVALID_FIRST_NAME);
					edFirstName.requestFocus();
				} else if (firstName.length() > 20) {
					errorMessage = getString(R.string.ERROR_INVALID_FIRST_NAME);
					edFirstName.requestFocus();
				} else if (lastName.isEmpty() || lastName.startsWith(" ")) {
					errorMessage = getString(R.string.ERROR_LAST_NAME);
					edLastName.requestFocus();
				} else if (!ValidationUtil.validateAlpha(lastName)) {
					errorMessage = getString(R.string.ERROR_INVALID_LAST_NAME);
					edLastName.requestFocus();
				} else if (lastName.length() > 20) {
					errorMessage = getString(R.string.ERROR_INVALID_LAST_NAME);
					edLastName.requestFocus();
				} else if (dateOfBirth.equalsIgnoreCase(getString(R.string.select_date)) || dateOfBirth.isEmpty()) {
					errorMessage = getString(R.string.ERROR_DOB);
				} else if (!ValidationUtil.validateDOB(dateOfBirth, "dd/MM/yyyy").isEmpty()) {
					errorMessage = ValidationUtil.validateDOB(dateOfBirth, "dd/MM/yyyy");
				} else if (countryId == 0) {
					errorMessage = getString(R.string.COMMON_ERROR_EMPTY_COUNTRY_LIST);
				} else if (strAddressOne.startsWith(" ") || strAddressOne.isEmpty()) {
					errorMessage = getString(R.string.ERROR_FLAT_NUM);
					edAddressOne.requestFocus();
				} else if (!ValidationUtil.validateAlphaNumericSpecialChars(strAddressOne)) {
					errorMessage = getString(R.string.ERROR_INVALID_FLAT_NAME);
					edAddressOne.requestFocus();
				} else if (strAddressTwo.length() > 0
						&& !ValidationUtil.validateAlphaNumericSpecialChars(strAddressTwo)) {
					errorMessage = getString(R.string.ERROR_INVALID_STREET_NAME);
					edAddressTwo.requestFocus();
				} else if (strCity.equals("") || strCity.isEmpty()) {
					errorMessage = getString(R.string.ERROR_CITY);
					edCity.requestFocus();
				} else if (!ValidationUtil.validateAlpha(strCity)) {
					errorMessage = getString(R.string.ERROR_INVALID_CITY);
					edCity.requestFocus();
				} else if (strCity.length() > 20) {
					errorMessage = getString(R.string.ERROR_INVALID_CITY);
					edCity.requestFocus();
				} else if (strState == null) {
					errorMessage = getString(R.string.ERROR_STATE);
				} else if (strState.startsWith(getString(R.string.select_state)) && strState != null) {
					errorMessage = getString(R.string.ERROR_STATE);
				} else if (strPostalCode.startsWith(" ") || strPostalCode.isEmpty()) {
					errorMessage = getString(R.string.ERROR_EMPTY_POSTAL_CODE);
					edPostalCode.requestFocus();
				} else if (strPostalCode.length() < 3 || strPostalCode.length() > 6 || !ValidationUtil.validatePostalCodeInd(strPostalCode)) {
					errorMessage = getString(R.string.ERROR_INVALID_POSTAL_CODE);
					edPostalCode.requestFocus();
				} 				
				if (errorMessage != null) {
					AlertDialogs.alertOKWithOutFinish(this, errorMessage);
				} else {
					// Values are copied into profile, and the profile is marked complete, only
					// after every check has passed.
					profile.setFirstName(firstName);
					profile.setLastName(lastName);
					profile.setDateOfBirth(dateOfBirth);
					profile.setAddressOne(strAddressOne);
					if (strAddressTwo != null) {
						profile.setAddressTwo(strAddressTwo);
					}
					profile.setCity(strCity);
					profile.setState(strState);
					profile.setPostalCode(strPostalCode);
					profile.setProfileComplete(true);
					if (countryId != -1) {
						profile.setCountryID(String.valueOf(countryId));
					}
					
					// The task reads strTitle, strState, the address fields and countryId from the
					// activity while it runs, so these hold the values set above.
					new updateProfileTask().execute();
				}

			} else if (view == edDOB) {
				// Opens the date picker built in setDateTimeField; its callback writes the
				// formatted date back into edDOB.
				dobPickerDialog.show();
			}
		} catch (Exception e) {
			Log.d("Submit", e.getMessage());
		}
	}

	/**
	 * Handles the save reply. On success, whichever identity fields the reply contains go into a
	 * new ProfileDetails that is stored in the session. Any exception, including a reply that
	 * cannot be parsed, shows the common server error.
	 */
	private void funcResp(String result) {

		try {
			JSONObject response = new JSONObject(result);

			if (response != null) {
				final int responseType = response.getInt("ResponseType");
				final String responseMessage = response.getString("ResponseMessage");
				if (responseType == ServerCodes.SUCCESS) {
					ProfileDetails profileDetails = new ProfileDetails();
					if (response.has("RequestedData")) {
						JSONObject requestedData = response.getJSONObject("RequestedData");
						if (requestedData.has("firstName")) {
							profileDetails.setFirstName(requestedData.getString("firstName"));
						}
						if (requestedData.has("lastName")) {
							profileDetails.setLastName(requestedData.getString("lastName"));
						}
						if (requestedData.has("phoneCode")) {
							profileDetails.setPhCode(requestedData.getString("phoneCode"));
						}
						if (requestedData.has("phoneNumber")) {
							profileDetails.setPhoneNo(requestedData.getString("phoneNumber"));
						}
						if (requestedData.has("emailId")) {
							profileDetails.setEmail(requestedData.getString("emailId"));
						}
						if (requestedData.has("lastLogin")) {
							profileDetails.setLastLogin(requestedData.getString("lastLogin"));
						}
						if (requestedData.has("id")) {
							profileDetails.setId(requestedData.getString("id"));
						}
						if (requestedData.has("profileComplet")) {
							profileDetails.setProfileComplete(requestedData.getBoolean("profileComplet"));
						}
						// The user type is set to C only when the reply has a key named "C"; the
						// key's value is never read.
						if (requestedData.has("C")) {
							profileDetails.setUserType("C");
						}
						session.updateProfileSession(this, profileDetails);
					}
					// From settings, the locally built profile is also stored, after the server
					// copy, and the user goes to HomeActivity with CLEAR_TOP. After first
					// registration the user goes to LoginScreen.
					if (isFromSettings) {
						session.updateProfileSession(this, profile);
						
						Intent startAppIntent = new Intent(this, HomeActivity.class);
						startAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						AlertDialogs.intentAlertOkWithFinish(this, responseMessage, startAppIntent);
						
					} else {
						Intent intent = new Intent(this, LoginScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						AlertDialogs.intentAlertOkWithFinish(this, responseMessage, intent);
					}
					
				} else {
					// A server-side rejection keeps the user on the form, with the server's
					// message, so it can be corrected and resubmitted.
					AlertDialogs.alertOKWithOutFinish(this, responseMessage);
				}
			}
		} catch (Exception e) {
			Log.d("updateProfileResp", e.getMessage());
			AlertDialogs.alertOKWithOutFinish(this, getString(R.string.COMMON_ERROR_SERVER));
		}
	}

	/**
	 * Posts the validated form to the update-profile URL. The progress message depends on whether
	 * the screen was opened from settings.
	 */
	private class updateProfileTask extends AsyncTask<String, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(ProfileRegistration.this);

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the form cannot be edited while the request runs.
			dialog.setCancelable(false);
			dialog.show();
			if (isFromSettings) {
				dialog.setMessage(getString(R.string.UPDATING_PROFILE));
			} else {
				dialog.setMessage(getString(R.string.REG_PROFILE));
			}
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				JSONObject jsonObject = getDeviceDetails();
				// Identity values come from profile, filled by fillProfile or getUserDetails. Form
				// values come from the fields that onClick set.
				jsonObject.put("userType", profile.getUserType());
				jsonObject.put("phoneCode", profile.getPhCode());
				jsonObject.put("phoneNumber", profile.getPhoneNo());
				// Two country values are sent: "country" from the profile's stored country ID, and
				// "countryId" from the spinner.
				jsonObject.put("country", profile.getCountryID());
				jsonObject.put("email", profile.getEmail());
								
				jsonObject.put("countryId", countryId );
				// ptitle carries the title ID from titlesList_ID, and state carries the state ID.
				jsonObject.put("ptitle", strTitle);
				
				jsonObject.put("firstName", profile.getFirstName());
				jsonObject.put("lastName", profile.getLastName());
				jsonObject.put("dateOfBirth", profile.getDateOfBirth());
				jsonObject.put("addrOne", strAddressOne);
				jsonObject.put("addrTwo", strAddressTwo);
				jsonObject.put("city", strCity);
				jsonObject.put("state", strState);
				jsonObject.put("postalCode", strPostalCode);

				return WalletHttpRequest.createHttpsJsonPostRequest(ProfileRegistration.this,
						MobileApplication.getInstance().getUrlContext().updateProfile, jsonObject.toString());
			} catch (Exception e) {
				Log.d("updateProfileTask", e.getMessage());
			}
			// A failed request returns null; funcResp then falls into its catch and shows the
			// server error alert.
			return null;
		}

		/**
		 * Dismissing is wrapped in a try so that funcResp, called in finally, still runs if the
		 * dialog cannot be dismissed.
		 */
		@Override
		protected void onPostExecute(String result) {

			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				Log.d("updateProfileTask", e.getMessage());
			} finally {
				funcResp(result);
			}
		}
	}

	/**
	 * During first registration, back only shows the skip message and the activity stays open.
	 * From settings, the layout is switched to match the profile flag and the activity then
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		if (!isFromSettings) {
			onBackClicked();
		} else {
			if (isProfileComplete != null && isProfileComplete.equalsIgnoreCase("false")) {
				editProfileViews();
			} else {
				showProfileViews();
			}
			finish();
		}
	}

	/**
	 * Shows the skip message in a non-finishing alert, so the registration screen stays in place.
	 */
	private void onBackClicked() {

		AlertDialogs.alertOKWithOutFinish(this, getString(R.string.MSG_PROFILE_SKIP));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Requests the title and country lists with languageId 1. The reply is parsed by
	 * titlesCountriesTaskFuncResp even when it is null.
	 */
	private class GetTitlesCountriesTask extends AsyncTask<String, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(ProfileRegistration.this);

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.show();
			dialog.setMessage(getString(R.string.PLEASE_WAIT));
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				JSONObject jsonObject = getDeviceDetails();
				jsonObject.put("languageId", "1");
				// The URL comes from the application's URL context; a failed request returns null
				// below.
				return WalletHttpRequest.createHttpsJsonPostRequest(ProfileRegistration.this, MobileApplication
						.getInstance().getUrlContext().titlesCountries, jsonObject.toString());
				
			} catch (Exception e) {
				Log.d("GetTitlesCountries", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				Log.d("GetTitlesCountries", e.getMessage());
			} finally {
				// Runs in finally, so the reply is handled whether or not the dialog dismissal
				// succeeds.
				titlesCountriesTaskFuncResp(result);
			}
		}
	}

	/**
	 * Fetches the stored profile using the identity fields held in profile. The reply goes to
	 * userInfoTaskFuncResp.
	 */
	private class getUSerInfoTask extends AsyncTask<String, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(ProfileRegistration.this);

		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.show();
			dialog.setMessage(getString(R.string.FETCHING_USER_INFO));
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				JSONObject jsonObject = getDeviceDetails();
				// These identity fields come from getUserDetails, which onCreate calls before
				// starting this task.
				jsonObject.put("userType", profile.getUserType());
				jsonObject.put("phoneCode", profile.getPhCode());
				jsonObject.put("phoneNumber", profile.getPhoneNo());
				jsonObject.put("email", profile.getEmail());

				return WalletHttpRequest.createHttpsJsonPostRequest(ProfileRegistration.this,
						MobileApplication.getInstance().getUrlContext().getProfileDetail, jsonObject.toString());
			} catch (Exception e) {
				Log.d("getUSerInfoTask", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				Log.d("getUSerInfoTask", e.getMessage());
			} finally {
				// Runs in finally, like the other tasks, so the labels and form are filled even if
				// dismissing the dialog throws.
				userInfoTaskFuncResp(result);
			}
		}
	}
	
	/**
	 * The request uses countryId as last set from the country spinner.
	 */
	private class GetListOfStatesTask extends AsyncTask<String, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(ProfileRegistration.this);
		
		@Override
		protected void onPreExecute() {
			dialog.setCancelable(false);
			dialog.show();
			// The message is set after show, like the other tasks, and replaces the text of the
			// dialog already on screen.
			dialog.setMessage(getString(R.string.PLEASE_WAIT));
		}

		@Override
		protected String doInBackground(String... params) {
			
			try {
				JSONObject jsonObject = getDeviceDetails();
				jsonObject.put("languageId", "1");
				// Sends 0 while the placeholder country is selected.
				jsonObject.put("country", countryId);

				return WalletHttpRequest.createHttpsJsonPostRequest(ProfileRegistration.this, MobileApplication
						.getInstance().getUrlContext().listOfStates, jsonObject.toString());

			} catch (Exception e) {
				Log.d("GetListOfStatesTask", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				Log.d("GetListOfStatesTask", e.getMessage());
			} finally {
				// Rebuilds the state lists from this reply. When setUserValuesForEditText supplied
				// a saved state name, that state is selected.
				funcListOfStates(result);
			}
		}
	}
}
