/*
 * Shows the static terms and conditions layout in a BaseActivity screen, with no logic beyond
 * setting the content view.
 */
package com.ss.tarang.Mwallet.login;

import android.os.Bundle;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;

public class TermsAndConditions extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_terms_conditions);
    }
}
