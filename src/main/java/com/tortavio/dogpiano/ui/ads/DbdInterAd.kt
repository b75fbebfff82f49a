/*
 * Loads one Ad Manager interstitial and shows it later. loadInterstitial keeps the loaded ad in
 * interstitialAd, and it can show that ad at once. showInterstitial shows the kept ad, then clears
 * it once the ad is dismissed or fails to show, and calls onDone in both cases. If no ad has
 * loaded yet, or the last one was cleared, onDone runs straight away.
 */
package com.tortavio.dogpiano.ui.ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

class DbdInterAd(private val adUnitId: String, private val npa: Boolean) {

    private var interstitialAd: AdManagerInterstitialAd? = null

    @JvmOverloads
    fun loadInterstitial(activity: Activity, showWhenLoaded: Boolean = false) {
        AdManagerInterstitialAd.load(activity, adUnitId, adRequest(npa),
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    this@DbdInterAd.interstitialAd = interstitialAd
                    if (showWhenLoaded) {
                        showInterstitial(activity) {}
                    }
                }
            })
    }

    fun showInterstitial(activity: Activity, onDone: () -> Unit) {
        // With no ad kept, the method returns through onDone, so the caller's next step never
        // waits on an ad.
        val ad = interstitialAd ?: return onDone()
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Clearing the field stops a later call from showing this ad again; a new
                // loadInterstitial is needed before the next show.
                interstitialAd = null
                onDone()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                interstitialAd = null
                onDone()
            }
        })
        ad.show(activity)
    }
}
