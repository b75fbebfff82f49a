// Stand-in for Google Mobile Ads (not rebuilt here): told when an interstitial has loaded.
package com.google.android.gms.ads.admanager;

public abstract class AdManagerInterstitialAdLoadCallback {
    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    }
}
