// Stand-in for Google's User Messaging Platform (the consent service is not rebuilt here): why an update failed.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }
}
