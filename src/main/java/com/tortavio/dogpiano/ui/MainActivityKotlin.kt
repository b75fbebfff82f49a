/*
 * Sets up a view-based screen that shows a banner ad, preloads an interstitial shown when a button
 * is tapped, and logs one analytics event. onCreate reads the npa flag from the launching intent
 * before startAds, because both ad helpers are built with that value. The layout must be set
 * before startAds, since startAds looks up the ad view and the button by id.
 */
package com.tortavio.dogpiano.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.tortavio.dogpiano.R
import com.tortavio.dogpiano.ui.ads.DbdBannerAd
import com.tortavio.dogpiano.ui.ads.DbdInterAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

class MainActivityKotlin : AppCompatActivity() {

    private lateinit var dbdBannerAd: DbdBannerAd
    private lateinit var dbdInterAd: DbdInterAd

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var firebaseCrashlytics: FirebaseCrashlytics

    /**
     * Passed to both ad helpers; it stays false when the intent carries no npa extra.
     */
    private var npa = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        npa = intent.getBooleanExtra("npa", false)
        setContentView(R.layout.activity_main_kotlin)

        startAds()
        startFirebase()

    }

    private fun startAds() {
        // The empty callback ignores the initialization result, and the ad requests below are
        // started without waiting for it.
        MobileAds.initialize(this) {}

        dbdBannerAd = DbdBannerAd(npa)
        val adManagerAdView = findViewById<AdManagerAdView>(R.id.adManagerAdView)
        dbdBannerAd.showAd(adManagerAdView)

        dbdInterAd = DbdInterAd("/6499/example/interstitial", npa)
        // The interstitial loads at creation so one can be ready before the tap, and the tap
        // handler passes an empty lambda to showInterstitial.
        dbdInterAd.loadInterstitial(this)
        findViewById<Button>(R.id.interButton).setOnClickListener {
            dbdInterAd.showInterstitial(this) {
            }
        }

    }

    private fun startFirebase() {
        firebaseAnalytics = Firebase.analytics
        val bundle = Bundle().apply {
            this.putString("key", "something")
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle)
    }

    private fun privacyPolicyActivity() {
        val intent = Intent(baseContext, PrivacyPolicyActivity::class.java)
        startActivity(intent)
    }

    private fun consentActivity() {
        val intent = Intent(this, ConsentActivity::class.java).apply {
            putExtra("resetConsent", true)
        }
        startActivity(intent)
    }
}
