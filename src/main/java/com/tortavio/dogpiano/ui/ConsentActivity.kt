/*
 * Runs a User Messaging Platform consent check before the app moves on. onCreate and onNewIntent
 * both pass through handleIntent to startConsent, which asks for a consent info update and can
 * first clear stored consent. The status and form availability decide between showing the consent
 * form, which is reloaded after each dismissal while consent is still REQUIRED, and going straight
 * to initAdsAndAnalytics. That method switches Crashlytics and Analytics collection, then either
 * starts FirstScreenActivity with an "npa" extra or shows a blocking dialog whose OK button resets
 * consent and restarts the flow.
 */
package com.tortavio.dogpiano.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.tortavio.dogpiano.FirstScreenActivity
import com.tortavio.dogpiano.R
import com.tortavio.dogpiano.background.gdpr.canShowAds
import com.tortavio.dogpiano.background.gdpr.canShowPersonalizedAds
import com.tortavio.dogpiano.background.gdpr.didUseFormAlready
import com.tortavio.dogpiano.background.gdpr.isGDPR
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ConsentActivity : ComponentActivity() {

    private lateinit var progressBar: ProgressBar
    /**
     * Assigned again on every startConsent call. loadForm, initAdsAndAnalytics and the dialog
     * button read it, so those can only run after startConsent.
     */
    private lateinit var consentInformation: ConsentInformation
    private var consentForm: ConsentForm? = null
    /**
     * True when consent does not allow personalized ads. It is handed to FirstScreenActivity as
     * the "npa" extra.
     */
    private var npa = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.consent)
        progressBar = findViewById(R.id.progressBar)
        // Uses the Drawable extension at the bottom of this file to tint the spinner.
        progressBar.indeterminateDrawable.setColorFilter(getColor(R.color.welcome_screen))
        handleIntent(intent)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleIntent(it) }
    }

    private fun handleIntent(intent: Intent) {
        // The extra defaults to false, so a normal launch keeps any consent stored earlier.
        startConsent(intent.getBooleanExtra("resetConsent", false))
    }

    private fun startConsent(reset: Boolean = false) {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // A reset clears the welcome text and the stored consent, so the form is asked for again.
        if (reset) {
            findViewById<TextView>(R.id.welcomeText).text = ""
            consentInformation.reset()
        }
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                // Success path: if consent is NOT_REQUIRED, the form is skipped. Otherwise the
                // form is loaded only when one is available, and with no form the flow goes
                // straight on.
                if (ConsentInformation.ConsentStatus.NOT_REQUIRED == consentInformation.consentStatus) {
                    initAdsAndAnalytics()
                } else {
                    if (consentInformation.isConsentFormAvailable) {
                        loadForm()
                    } else {
                        initAdsAndAnalytics()
                    }
                }
            },
            { formError ->
                // The update failed: continue if consent is not required or was already given earlier
                if (ConsentInformation.ConsentStatus.NOT_REQUIRED == consentInformation.consentStatus) {
                    initAdsAndAnalytics() // The consent status is not required, no prompts will be shown
                } else {
                    if (didUseFormAlready(applicationContext)) {
                        initAdsAndAnalytics()
                    } else {
                        // With no earlier form use, the flow stops at a non-cancelable offline
                        // dialog whose OK button retries from scratch.
                        showErrorDialog(R.string.offline_dialog_message)
                    }
                }
            })
    }

    private fun loadForm() {
        UserMessagingPlatform.loadConsentForm(
            this,
            { consentForm: ConsentForm ->
                this.consentForm = consentForm
                // The form is shown only while the status is REQUIRED, and its dismiss listener
                // calls loadForm again. For example, after the user submits, the status becomes
                // OBTAINED, the reload takes the else branch, and initAdsAndAnalytics runs, which
                // ends the loop.
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm.show(
                        this
                    ) { // Reload the form once it is dismissed
                        loadForm()
                    }
                } else {
                    initAdsAndAnalytics()
                }
            },
            { // The form failed to load: continue unless consent is still required
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    showErrorDialog(R.string.offline_dialog_message)
                } else {
                    initAdsAndAnalytics()
                }
            }
        )
    }

    private fun initAdsAndAnalytics() {
        val context = applicationContext
        val applyGDPR = isGDPR(context)
        // Collection is enabled only when isGDPR returns false. A GDPR user therefore has both
        // Crashlytics and Analytics turned off.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!applyGDPR)
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(!applyGDPR)
        // Under GDPR with no consent for ads, the user is held at a dialog and cannot reach
        // FirstScreenActivity.
        if (applyGDPR && !canShowAds(context)) {
            showErrorDialog(R.string.consent_dialog_message)
        } else {
            // NOT_REQUIRED gives true, so npa is false. For any other status,
            // canShowPersonalizedAds decides; for example, OBTAINED with personalized ads refused
            // gives npa true.
            val hasSufficientConsent = when (consentInformation.consentStatus) {
                ConsentInformation.ConsentStatus.NOT_REQUIRED -> true
                else -> canShowPersonalizedAds(context)
            }
            npa = !hasSufficientConsent
            startActivity(Intent(this, FirstScreenActivity::class.java).apply {
                putExtra("npa", npa)
            })
        }
    }

    private fun showErrorDialog(messageStringId: Int) {

        // No dialog is shown while finishing or below STARTED. Any exception while building or
        // showing it is swallowed, so the user then sees no dialog at all.
        if (!isFinishing) {
            try {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) ||
                    lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                ) {
                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.consent_dialog_title))
                        .setMessage(
                            messageStringId
                        )
                        .setCancelable(false)
                        .setPositiveButton(getString(android.R.string.ok)) { _, _ ->
                            consentInformation.reset()
                            startConsent()
                        }
                        .show()
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun logConsentStatus(consentStatus: Int, from: String) {
        // Logs at error level under the tag "consent". Any status integer outside the four known
        // constants is shown as "Something else".
        Log.e("consent", "consent ($from) status " +
                when (consentStatus) {
                    ConsentInformation.ConsentStatus.UNKNOWN -> "UNKNOWN"
                    ConsentInformation.ConsentStatus.NOT_REQUIRED -> "NOT_REQUIRED"
                    ConsentInformation.ConsentStatus.REQUIRED -> "REQUIRED"
                    ConsentInformation.ConsentStatus.OBTAINED -> "OBTAINED"
                    else -> "Something else"
                }
        )
    }
}

/**
 * Both branches use SRC_ATOP, so the colour replaces the drawable's own colour only where the
 * drawable is drawn. Older API levels use the PorterDuff overload.
 */
fun Drawable.setColorFilter(color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // BlendModeColorFilter needs API 29
        setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_ATOP))
    } else {
        setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
