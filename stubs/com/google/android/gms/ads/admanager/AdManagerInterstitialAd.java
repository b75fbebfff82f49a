// Stand-in for Google Mobile Ads (not rebuilt here): a load answers at once with a blank interstitial, whose show
// reports it shown and then dismissed. It keeps the last request loaded and counts the ads shown.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;

public class AdManagerInterstitialAd {
    private static AdManagerAdRequest lastRequest;
    private static int shownCount;

    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        lastRequest = adRequest;
        loadCallback.onAdLoaded(new AdManagerInterstitialAd());
    }

    public static AdManagerAdRequest getLastRequest() {
        return lastRequest;
    }

    public static int getShownCount() {
        return shownCount;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        shownCount++;
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
