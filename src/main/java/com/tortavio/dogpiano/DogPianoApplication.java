/*
 * Declares the app's Application subclass, which adds nothing to the framework's behaviour.
 */
package com.tortavio.dogpiano;

import android.app.Application;

public class DogPianoApplication extends Application {
}
