// Stand-in for Google Mobile Ads (not rebuilt here): a load answers at once with a blank interstitial, whose show
// reports it shown and then dismissed, or fails when a test's own call to failShowsWith asks it to. It keeps the
// last request loaded and counts the shows asked for.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdManagerInterstitialAd {
    private static AdManagerAdRequest lastRequest;
    private static int shownCount;
    private static String showError;

    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        lastRequest = adRequest;
        // Answers before load returns, unlike the library, which answers later on the main thread.
        loadCallback.onAdLoaded(new AdManagerInterstitialAd());
    }

    public static AdManagerAdRequest getLastRequest() {
        return lastRequest;
    }

    public static int getShownCount() {
        return shownCount;
    }

    /** Makes the shows fail with this message; null lets them succeed. */
    public static void failShowsWith(String message) {
        showError = message;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        shownCount++;
        if (fullScreenContentCallback != null) {
            if (showError != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(showError));
            } else {
                fullScreenContentCallback.onAdShowedFullScreenContent();
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        }
    }
}
