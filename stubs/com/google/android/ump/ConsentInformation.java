// Stand-in for Google's User Messaging Platform (the consent service is not rebuilt here): the app's consent
// status. An update answers later, posted to the main thread as the real service answers after a network round
// trip: by default success with NOT_REQUIRED; a test's own call to answerWith may set another answer, and one to
// failFormLoadsWith makes the form loads fail.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private int consentStatus = ConsentStatus.UNKNOWN;
    private int answer = ConsentStatus.NOT_REQUIRED;
    FormError formLoadError;

    /** Sets the status that updates answer with: REQUIRED comes with a form; UNKNOWN makes the update fail. */
    public void answerWith(int status) {
        answer = status;
    }

    /** Makes the form loads fail with this message. */
    public void failFormLoadsWith(String message) {
        formLoadError = new FormError(message);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == ConsentStatus.UNKNOWN) {
                failureListener.onConsentInfoUpdateFailure(new FormError("No connection"));
                return;
            }
            if (consentStatus != ConsentStatus.OBTAINED) {
                consentStatus = answer;
            }
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /**
     * Follows the set answer even before any update has answered, unlike the library, which knows
     * only after an update.
     */
    public boolean isConsentFormAvailable() {
        return answer == ConsentStatus.REQUIRED;
    }

    void obtained() {
        consentStatus = ConsentStatus.OBTAINED;
    }

    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
    }
}
