package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;

/*
 * Stand-in for Firebase Analytics (not served here): each event is kept on this machine through
 * FirebaseApp, in firebase/analytics.log.
 */
public final class FirebaseAnalytics {
    private final FirebaseApp app;

    private FirebaseAnalytics(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(FirebaseApp.getInstance());
    }

    public void logEvent(String name, Bundle params) {
        final StringBuilder entry = new StringBuilder(System.currentTimeMillis() + " " + name);
        if (params != null) {
            for (String key : params.keySet()) {
                entry.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        app.keep("analytics", entry.toString());
    }
}
