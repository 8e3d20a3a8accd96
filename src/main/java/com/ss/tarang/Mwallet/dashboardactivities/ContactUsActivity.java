/*
 * Shows a fixed contact-us text, parsed as HTML from a string resource, under a fixed title.
 */
package com.ss.tarang.Mwallet.dashboardactivities;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;

public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        final TextView txtContactUs = (TextView) findViewById(R.id.contact_txt);
        txtContactUs.setText(fromHtml(getString(R.string.contact_us)));
        final TextView txtTitle = (TextView) findViewById(R.id.text_title);
        txtTitle.setText(getString(R.string.contact_us_title));
    }

    /**
     * Uses the mode-taking Html.fromHtml on Android N and later and the older single-argument form
     * before it; both parse in legacy mode.
     */
    private Spanned fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }
}
