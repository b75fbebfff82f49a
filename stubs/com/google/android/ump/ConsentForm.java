// Stand-in for Google's User Messaging Platform (the consent service is not rebuilt here): a blank consent form;
// showing it marks the consent OBTAINED and reports the form dismissed.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
        consentInformation.obtained();
        dismissedListener.onConsentFormDismissed(null);
    }
}
