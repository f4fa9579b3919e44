/*
 * Shows the about screen: the installed version name after a localized label, plus click handlers
 * on the web site and terms text views. Because finish is overridden, every exit from this screen,
 * including the up arrow, plays the slide-left animation.
 */
package com.tallario.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.tallario.app.App;
import com.tallario.app.R;

import app.handlers.AboutTermsClickListener;
import app.handlers.AboutUrlClickListener;

public class AboutActivity extends BaseActivity {
    @Override
    public boolean onSupportNavigateUp() {
        // Goes through the overridden finish so that the custom exit animation plays.
        finish();
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so it replaces the default exit animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.about);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        AppCompatTextView versionView = findViewById(R.id.settings_text_view_version);
        // Each view is optional; if the layout lacks one, that step is skipped.
        if (versionView != null) {
            try {
                // If the package lookup or anything else here fails, the version text stays as it
                // is in the layout.
                versionView.setText(App.resources.getString(R.string.app_version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (Exception unused) {
            }
        }
        AppCompatTextView webSiteView = findViewById(R.id.settings_text_view_web_site);
        if (webSiteView != null) {
            webSiteView.setOnClickListener(new AboutUrlClickListener(this));
        }
        AppCompatTextView termsView = findViewById(R.id.settings_text_view_terms);
        if (termsView != null) {
            termsView.setOnClickListener(new AboutTermsClickListener(this));
        }
    }
}
