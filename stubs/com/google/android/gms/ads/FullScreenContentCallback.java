// Stand-in for Google Mobile Ads (not rebuilt here): told when a full-screen ad is shown and dismissed, or fails
// to show.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
