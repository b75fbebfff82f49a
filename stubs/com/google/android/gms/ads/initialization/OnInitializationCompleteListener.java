// Stand-in for Google Mobile Ads (not rebuilt here): told when initialising is complete.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
