/*
 * Sends named events with string parameters to Firebase Analytics through one shared tracker.
 * getInstance keeps the first context it gets, the Firebase client is fetched lazily on the first
 * log, and every name and value is trimmed to Firebase limits before sending.
 */
package com.zenbenor.icon.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private Context context;
    private FirebaseAnalytics analytics;

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    private FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            try {
                // A failure here is swallowed and analytics stays null, so the next call tries
                // again.
                analytics = FirebaseAnalytics.getInstance(context);
            } catch (Exception e) {
            }
        }
        return analytics;
    }

    public void logEvent(String eventType, String action) {
        // Uses the static instance, not this, so getInstance must have run first.
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("action", truncateValue(action));
        analytics.logEvent(sanitizeName(eventType), bundle);
    }

    public void logEventWithParam(String eventType, String paramName, String value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(sanitizeName(paramName), truncateValue(value));
        analytics.logEvent(sanitizeName(eventType), bundle);
    }

    private String truncateValue(String value) {
        // Keeps the first 100 characters; null and empty values pass through unchanged.
        if (!TextUtils.isEmpty(value) && value.length() > 100) {
            return value.substring(0, 100);
        }
        return value;
    }

    private String sanitizeName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Firebase event names should begin with a letter
            if (!Character.isLetter(name.charAt(0))) {
                name = "K" + name;
            }

            // Firebase event names should not exceed 40 characters
            if (name.length() > 40) {
                // The prefix is added before the cut, so a 40-character name starting with a digit
                // loses its last character.
                name = name.substring(0, 40);
            }

            // Each replace swaps every copy of that character at once; for example 2a-b.c becomes
            // K2a-b.c, then K2a_b_c.
            for (int i = 0; i < name.length(); i++) {
                // Firebase event names only accept alphanumeric characters and underscores
                if (!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_') {
                    name = name.replace(name.charAt(i), '_');
                }
            }
        }
        return name;
    }
}
