/*
 * Settings menu that routes taps on four rows to the feedback, MPIN change, profile and account
 * closure screens. Each target is started with CLEAR_TOP, and only the profile route adds an
 * extra.
 */
package com.ss.tarang.Mwallet.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.dashboardactivities.FeedBackQueryActivity;
import com.ss.tarang.Mwallet.login.ProfileRegistration;

public class SettingsActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		
		findViewById(R.id.feedback_query_layout).setOnClickListener(this);
		findViewById(R.id.change_mpin_layout).setOnClickListener(this);
		findViewById(R.id.profile_layout).setOnClickListener(this);
		findViewById(R.id.account_closure_layout).setOnClickListener(this);
		
		((TextView)findViewById(R.id.text_title)).setText(getString(R.string.settings_title));
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; only the four rows registered in onCreate use this listener,
		// so default is never reached by them.
		switch (v.getId()) {
		case R.id.feedback_query_layout:
			Intent feedBackQueryIntent = new Intent(SettingsActivity.this, FeedBackQueryActivity.class);
			feedBackQueryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(feedBackQueryIntent);
			break;
		case R.id.change_mpin_layout:
			// Starts ChangeMpinScreen without extras, so it runs in change mode with the session
			// email and mobile number and isChangePin false.
			Intent changePinIntent = new Intent(SettingsActivity.this, ChangeMpinScreen.class);
			changePinIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(changePinIntent);
			break;
		case R.id.profile_layout:
			Intent editPorfileScreen = new Intent(SettingsActivity.this, ProfileRegistration.class);
			// Sets not_from_login to true; no other route in this menu passes an extra.
			editPorfileScreen.putExtra("not_from_login", true);
			editPorfileScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(editPorfileScreen);
			break;
		case R.id.account_closure_layout:
			Intent accountClousreActivity = new Intent(SettingsActivity.this, AccountClosureActivity.class);
			accountClousreActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(accountClousreActivity);
			break;
			
		default:
			break;
		}
	}

}
