/*
 * Checks the Java and Kotlin ad demo screens. Each must give its banner a request, show one
 * interstitial per button tap, and record something in Firebase Analytics. The interstitial shown
 * count is shared across tests, so each check compares it with a value read just before the tap.
 * The last test makes every show fail and checks that the screen does not try the failed ad again.
 * It restores normal shows in finally, so later tests run normally even if a click throws.
 */
package com.tortavio.dogpiano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tortavio.dogpiano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDemoScreensTest {

    /** Starts the screen, checks its banner and that its button shows an interstitial. */
    private static void bannerAndInterstitial(Class<? extends Activity> screen) {
        // setup() runs the full start, after which the banner must already hold a request.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertNotNull(((AdManagerAdView) activity.findViewById(R.id.adManagerAdView)).getAdRequest());
        int shown = AdManagerInterstitialAd.getShownCount();
        activity.findViewById(R.id.interButton).performClick();
        assertEquals(shown + 1, AdManagerInterstitialAd.getShownCount());
    }

    @Test
    public void javaScreenShowsAdsAndSetsAUserProperty() {
        bannerAndInterstitial(MainActivityJava.class);
        // The Java screen must have set the favorite_food user property to pizza during its start
        // or tap.
        assertEquals("pizza", FirebaseAnalytics.getInstance(null).getUserProperties().get("favorite_food"));
    }

    @Test
    public void kotlinScreenShowsAdsAndLogsAnEvent() {
        bannerAndInterstitial(MainActivityKotlin.class);
        // The Kotlin screen must have logged a SELECT_ITEM event.
        assertTrue(FirebaseAnalytics.getInstance(null).getEvents().contains(FirebaseAnalytics.Event.SELECT_ITEM));
    }

    @Test
    public void interstitialThatFailsToShowIsNotAskedAgain() {
        Activity activity = Robolectric.buildActivity(MainActivityKotlin.class).setup().get();
        int shown = AdManagerInterstitialAd.getShownCount();
        // Every show fails with this message until it is reset with null.
        AdManagerInterstitialAd.failShowsWith("The ad has already been shown.");
        try {
            activity.findViewById(R.id.interButton).performClick();
            activity.findViewById(R.id.interButton).performClick();
        } finally {
            AdManagerInterstitialAd.failShowsWith(null);
        }
        // Two taps raise the count by one. After the failed show the screen has no ad left, so the
        // second tap shows nothing.
        assertEquals(shown + 1, AdManagerInterstitialAd.getShownCount());
    }
}
