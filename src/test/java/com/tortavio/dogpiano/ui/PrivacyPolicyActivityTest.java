/*
 * Builds the privacy policy activity once per language by changing the JVM default locale, then
 * reads the HTML its WebView was last given. The test checks each translation's heading and that
 * no copy still holds the STATS_ID placeholder.
 */
package com.tortavio.dogpiano.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    /**
     * Captured when the test instance is created, before policyIn changes the default, so
     * restoreLocale can put it back for later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static String policyIn(String language) {
        // Must come before the activity is built, because the activity picks its language from the
        // default locale.
        Locale.setDefault(new Locale(language));
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Fails with a ClassCastException if the content's first child is not a WebView.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsThePolicyInTheDeviceLanguageWithoutTheStatsId() {
        String english = policyIn("en");
        String german = policyIn("de");
        String hindi = policyIn("hi");
        assertTrue(english.contains("privacy policy"));
        assertTrue(german.contains("Datenschutzerklärung"));
        assertTrue(hindi.contains("गोपनीयता नीति"));
        for (String policy : new String[]{english, german, hindi}) {
            assertFalse(policy, policy.contains("STATS_ID"));
        }
    }
}
