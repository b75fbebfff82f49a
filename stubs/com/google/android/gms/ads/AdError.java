// Stand-in for Google Mobile Ads (not rebuilt here): why a full-screen ad failed to show.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }
}
