/*
 * Loads Ad Manager banners, either into a view the caller supplies or into one built from an
 * activity, unit id and size. Both paths go through showAd, so every request comes from adRequest
 * using the npa flag fixed at construction.
 */
package com.tortavio.dogpiano.ui.ads

import android.app.Activity
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

class DbdBannerAd(private val npa: Boolean) {

    fun showAd(adView: AdManagerAdView) {
        adView.loadAd(adRequest(npa))
    }

    fun showAdProgrammatically(activity: Activity, adUnitId: String, adSize: AdSize): AdManagerAdView {
        val adView = AdManagerAdView(activity)
        // Unit id and size are set before showAd loads; the returned view is added to no layout
        // here.
        adView.setAdUnitId(adUnitId)
        adView.setAdSizes(adSize)
        showAd(adView)
        return adView
    }
}

// An ad request; with npa it asks for non-personalised ads only
internal fun adRequest(npa: Boolean): AdManagerAdRequest {
    val builder = AdManagerAdRequest.Builder()
    if (npa) {
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("npa", "1") })
    }
    return builder.build()
}
