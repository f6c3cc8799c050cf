package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/*
 * Stand-in for Firebase Analytics (not served here): each event is kept on this machine through
 * FirebaseApp, in firebase/analytics.log.
 */
public final class FirebaseAnalytics {
    private final FirebaseApp app;

    private FirebaseAnalytics(FirebaseApp app) {
        this.app = app;
    }

    /**
     * Makes a new object on each call, where the library returns one shared instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(FirebaseApp.getInstance());
    }

    /**
     * Takes any event name, where the library drops names it does not accept.
     */
    public void logEvent(String name, Bundle params) {
        if (!app.analyticsCollectionEnabled) {
            return;
        }
        final StringBuilder entry = new StringBuilder(System.currentTimeMillis() + " " + name);
        if (params != null) {
            for (String key : params.keySet()) {
                entry.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        app.keep("analytics", entry.toString());
    }

    /**
     * Whether events are kept at all; the choice stays on the device, as the real library keeps it.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        app.analyticsCollectionEnabled = enabled;
        app.getApplicationContext().getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE).edit().putBoolean("analytics_collection_enabled", enabled).apply();
    }

    /**
     * The id analytics knows this installation by: made once, then kept in the app's preferences.
     */
    public Task<String> getAppInstanceId() {
        final android.content.SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
