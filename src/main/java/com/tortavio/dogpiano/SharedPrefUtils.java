/*
 * Keeps three values in the calling activity's private preferences: a boolean flag, an image Uri
 * stored as a string, and an int. Each getter opens the preferences and returns a fixed default
 * when the key is absent. Each setter writes one key with apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.tortavio.dogpiano;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Collects methods for getting/setting shared preferences in one location
 */
public class SharedPrefUtils {

    // Attributes

    private static final String KEY_BUILD = "build";
    private static final String KEY_IMAGE_URI = "imageUri";
    private static final String KEY_TOOL_TIP = "toolTip";

    // Getters/Setters

    public static boolean isBuild(Activity activity) {
        // getPreferences is scoped to the activity's class, so another activity reads separate
        // values.
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true until setBuild has stored a value.
        return prefs.getBoolean(KEY_BUILD, true);
    }

    public static void setBuild(Activity activity, boolean isBuild) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_BUILD, isBuild);
        editor.apply();
    }

    public static Uri getImageUri(Activity activity) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        String uriString = prefs.getString(KEY_IMAGE_URI, null);
        // A missing key and an empty stored string both give null instead of a parsed Uri.
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        return Uri.parse(uriString);
    }

    public static void setImageUri(Activity activity, Uri imageUri) {
        // Storing null removes the key, so getImageUri then returns null.
        String uriString = imageUri == null? null: imageUri.toString();
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_IMAGE_URI, uriString);
        editor.apply();
    }

    public static int getToolTip(Activity activity) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to 0 when no value has been stored.
        return prefs.getInt(KEY_TOOL_TIP, 0);
    }

    public static void setToolTip(Activity activity, int value) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_TOOL_TIP, value);
        editor.apply();
    }
}
