// Stand-in for Google's User Messaging Platform (the consent service is not rebuilt here): the app's one
// ConsentInformation, and its consent form, which loads unless the ConsentInformation was told to fail it.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static Context application;
    private static ConsentInformation consentInformation;

    public static ConsentInformation getConsentInformation(Context context) {
        if (application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        ConsentInformation consentInformation = getConsentInformation(context);
        // Answers before returning, unlike the library, which loads the form over the network and
        // answers later.
        if (consentInformation.formLoadError != null) {
            failureListener.onConsentFormLoadFailure(consentInformation.formLoadError);
        } else {
            successListener.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
        }
    }
}
