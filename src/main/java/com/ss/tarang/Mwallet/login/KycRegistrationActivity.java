/*
 * Shows an Aadhaar number and name form that can be checked or skipped before moving on to
 * ProfileRegistration. onCreate keeps the profile and OTP from the launching intent. Proceed runs
 * validateKYC, and Skip or any other click goes straight on. Either way only that profile and OTP
 * are forwarded, not the values typed on this screen.
 */
package com.ss.tarang.Mwallet.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;
import com.ss.tarang.Mwallet.pojo.ProfileDetails;
import com.ss.tarang.Mwallet.uiutils.AlertDialogs;

public class KycRegistrationActivity extends BaseActivity implements View.OnClickListener {
    private EditText editAadharNumber;
    private EditText editAadharName;
    private String strAadharNumber;
    private String strAadharName;
    private ProfileDetails profile;
    private String enteredOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kyc_registration);
        editAadharNumber = (EditText) findViewById(R.id.edit_aadhar_number);
        editAadharName = (EditText) findViewById(R.id.edit_aadhar_name);

        Button btnProceed = (Button) findViewById(R.id.btn_proceed);
        Button btnSkip = (Button) findViewById(R.id.btn_skip);
        btnProceed.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the intent has no extras, profile and enteredOTP stay null and are forwarded as
            // null extras.
            profile = (ProfileDetails) bundle.getSerializable("profile_detail");
            enteredOTP = bundle.getString("enteredOTP");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_proceed:
                validateKYC();
                break;
            case R.id.btn_skip:
            // Any click that is not Proceed falls through to the same navigation as Skip.
            default:
                redirectToProfileScreen();
                break;
        }
    }

    private void validateKYC() {

        strAadharNumber = editAadharNumber.getText().toString();
        strAadharName = editAadharName.getText().toString();

        String errorMessage = null;
        if (strAadharNumber.isEmpty()) {
            errorMessage = getString(R.string.ERROR_EMPTY_ADDHAR_NUMBER);
        } else if (strAadharNumber.length() < 12) {
            errorMessage = getString(R.string.ERROR_INVALID_ADDHAR_NUMBER);
        } else if (strAadharName.startsWith(" ") || strAadharName.isEmpty()) {
            errorMessage = getString(R.string.ERROR_EMPTY_ADDHAR_NAME);
        } else if (strAadharName.length() > 30) {
            errorMessage = getString(R.string.ERROR_INVALID_ADDHAR_NAME);
        }

        if (errorMessage != null) {
            AlertDialogs.alertOKWithOutFinish(this, errorMessage);
        } else {
            redirectToProfileScreen();
        }
    }

    private void redirectToProfileScreen() {
        Intent intent = new Intent(this, ProfileRegistration.class);
        intent.putExtra("profile_detail", profile);
        intent.putExtra("enteredOTP", enteredOTP);
        // If ProfileRegistration is already on the back stack, the activities above it are cleared
        // and it is brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
