/*
 * Launches ConsentActivity as the launcher does, sets the consent service's answer per test, and
 * checks where the flow goes. It should go straight to FirstScreenActivity with npa false and
 * collection on when consent is not required. When consent is required it should go through the
 * form and on with npa true. A failed update or form load should show an offline dialog. Under
 * GDPR without ad consent it should show a consent dialog with analytics and crash collection off.
 * answer() and any stored TCF keys must be set before launch(), because the flow runs while
 * launch() drains the main looper.
 */
package com.tortavio.dogpiano.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tortavio.dogpiano.FirstScreenActivity;
import com.tortavio.dogpiano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app the way a launcher does and lets the consent service answer. */
    private ConsentActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be ConsentActivity; this check fails first if that
        // changes.
        assertEquals(ConsentActivity.class.getName(), intent.getComponent().getClassName());
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        // idle() runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void answer(int status) {
        // Sets the status the application's ConsentInformation reports when it is next asked.
        UserMessagingPlatform.getConsentInformation(app).answerWith(status);
    }

    private static Intent firstScreen(ConsentActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstScreenActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private String dialogMessage() {
        // The message of the most recent AlertDialog shown in this test.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void launcherOpensTheFirstScreenWhenConsentIsNotRequired() {
        Intent next = firstScreen(launch());
        // The default true makes a missing extra fail, so npa must be present and false.
        assertFalse(next.getBooleanExtra("npa", true));
        assertTrue(FirebaseAnalytics.getInstance(app).isAnalyticsCollectionEnabled());
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }

    @Test
    public void requiredConsentShowsTheFormThenGoesOnWithoutPersonalisedAds() {
        answer(ConsentInformation.ConsentStatus.REQUIRED);
        ConsentActivity activity = launch();
        // Showing the form moves the status from REQUIRED to OBTAINED before the first screen
        // starts.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
        // The default false makes a missing extra fail; true means the first screen asks for
        // non-personalised ads after this form.
        assertTrue(firstScreen(activity).getBooleanExtra("npa", false));
    }

    @Test
    public void obtainedConsentWithoutAFormGoesOn() {
        answer(ConsentInformation.ConsentStatus.OBTAINED);
        firstScreen(launch());
    }

    @Test
    public void requiredConsentWhoseFormFailsToLoadShowsTheOfflineDialog() {
        answer(ConsentInformation.ConsentStatus.REQUIRED);
        UserMessagingPlatform.getConsentInformation(app).failFormLoadsWith("No connection");
        ConsentActivity activity = launch();
        assertEquals(app.getString(R.string.offline_dialog_message), dialogMessage());
        // No next screen was started: the flow stays on the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedUpdateShowsTheOfflineDialogWhoseOkAsksAgain() {
        // With UNKNOWN stored and no form used before, the activity shows the offline dialog and
        // stays.
        answer(ConsentInformation.ConsentStatus.UNKNOWN);
        ConsentActivity activity = launch();
        assertEquals(app.getString(R.string.offline_dialog_message), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The answer changes before OK is pressed, so the repeated request sees NOT_REQUIRED and
        // goes on to the first screen.
        answer(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        firstScreen(activity);
    }

    @Test
    public void failedUpdateGoesOnWhenTheFormWasUsedBefore() {
        // A stored purpose-consent string marks the form as used before. That lets the flow go on
        // past the same UNKNOWN answer instead of stopping at the offline dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_PurposeConsents", "1").commit();
        answer(ConsentInformation.ConsentStatus.UNKNOWN);
        firstScreen(launch());
    }

    @Test
    public void gdprWithoutAdConsentShowsTheConsentDialogWithCollectionOff() {
        // gdprApplies is set but no purpose consents are stored, so GDPR applies and ads have no
        // consent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", 1).commit();
        ConsentActivity activity = launch();
        assertEquals(app.getString(R.string.consent_dialog_message), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Both analytics and crash collection are switched off while the consent dialog waits.
        assertFalse(FirebaseAnalytics.getInstance(app).isAnalyticsCollectionEnabled());
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }
}
