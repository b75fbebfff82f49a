/*
 * Main screen that reads the npa flag from the launching intent, shows a banner ad, preloads an
 * interstitial that a button tap displays, and sets an analytics user property. Both ad helpers
 * take npa when they are built, so onCreate reads it before startAds runs. Two private helpers
 * open the privacy policy screen and the consent screen.
 */
package com.tortavio.dogpiano.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortavio.dogpiano.R;
import com.tortavio.dogpiano.ui.ads.DbdBannerAd;
import com.tortavio.dogpiano.ui.ads.DbdInterAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivityJava extends AppCompatActivity {

    Boolean npa = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    DbdBannerAd dbdBannerAd;
    DbdInterAd dbdInterAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to false when the intent carries no npa extra.
        npa = getIntent().getBooleanExtra("npa", false);

        // Must come before startAds, which looks up adManagerAdView and interButton in this
        // layout.
        setContentView(R.layout.activity_main_java);

        startAds();
        startFirebase();
    }

    private void startAds() {
        // The completion listener is empty, and the ads below are requested without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        dbdBannerAd = new DbdBannerAd(npa);
        dbdBannerAd.showAd(findViewById(R.id.adManagerAdView));

        dbdInterAd = new DbdInterAd("/6499/example/interstitial", npa);
        // Loaded up front so that a later tap on interButton can show it.
        dbdInterAd.loadInterstitial(this);
        findViewById(R.id.interButton).setOnClickListener(view -> {
            // The callback passed here does nothing beyond returning null.
            dbdInterAd.showInterstitial(MainActivityJava.this, () -> {
                return null;
            });
        });
    }

    private void startFirebase() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserProperty("favorite_food", "pizza");
    }

    private void privacyPolicyActivity() {
        Intent intent = new Intent(getBaseContext(), PrivacyPolicyActivity.class);

        startActivity(intent);
    }

    private void consentActivity() {
        Intent intent = new Intent(this, ConsentActivity.class);
        // Ask the consent screen to reset the stored consent.
        intent.putExtra("resetConsent", true);

        startActivity(intent);
    }
}
