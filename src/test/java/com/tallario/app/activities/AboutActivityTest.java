/*
 * Checks the about screen: the fixed version label, the VIEW intents started by tapping the web
 * site and terms entries, and that up navigation finishes the activity.
 */
package com.tallario.app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tallario.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTheVersionAndTheLinksOpen() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected version is a literal, so changing the app's version breaks this assertion.
        assertEquals("Version 1.0.0", ((TextView) activity.findViewById(R.id.settings_text_view_version)).getText().toString());

        activity.findViewById(R.id.settings_text_view_web_site).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://" + activity.getString(R.string.app_url), site.getDataString());

        activity.findViewById(R.id.settings_text_view_terms).performClick();
        // Each click is checked right after it, because getNextStartedActivity removes the intent
        // it returns.
        assertEquals(activity.getString(R.string.app_terms_link), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onSupportNavigateUp();
        assertEquals(true, activity.isFinishing());
    }
}
