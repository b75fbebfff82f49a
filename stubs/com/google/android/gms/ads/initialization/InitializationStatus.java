// Stand-in for Google Mobile Ads (not rebuilt here): the status that initialising reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
