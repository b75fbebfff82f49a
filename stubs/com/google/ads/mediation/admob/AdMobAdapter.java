// Stand-in for Google Mobile Ads (not rebuilt here): the AdMob adapter, named as the key of its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
