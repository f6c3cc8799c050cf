/*
 * Thin wrapper over the Firebase Analytics instance that the rest of the app logs events through,
 * with static overloads that reproduce Kotlin's default-argument calls.
 */
package app.launcher;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Usage events, handed to Firebase Analytics.
 */
public final class Analytics {
    /**
     * When the next "open action" event may be logged again (HintPresenter throttles it).
     */
    public long nextOpenActionLog;
    public final FirebaseAnalytics firebase;

    public Analytics(Context context) {
        this.firebase = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String name, Bundle params) {
        firebase.logEvent(name, params);
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * The default-argument form: mask bit 2 means no params.
     */
    public static void logEvent(Analytics analytics, String name, Bundle params, int mask) {
        // Example: mask 2 drops the params even when a bundle is passed, so the event carries only
        // its name.
        analytics.logEvent(name, (mask & 2) != 0 ? null : params);
    }

    public static void logEvent(Analytics analytics, String name) {
        analytics.logEvent(name, null);
    }
}
