// Stand-in for Firebase Analytics (Google's analytics service is not rebuilt here): one instance that sends
// nothing and keeps whether collection is enabled, the user properties and the names of the events logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public static class Event {
        public static final String SELECT_ITEM = "select_item";
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private boolean collectionEnabled = true;
    private final Map<String, String> userProperties = new HashMap<>();
    private final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public Map<String, String> getUserProperties() {
        return userProperties;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
    }

    public List<String> getEvents() {
        return events;
    }
}
