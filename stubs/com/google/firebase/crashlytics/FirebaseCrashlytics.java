package com.google.firebase.crashlytics;

import android.util.Log;

import com.google.firebase.FirebaseApp;

/*
 * Stand-in for Firebase Crashlytics (not served here): logged messages and recorded exceptions are
 * kept on this machine through FirebaseApp, in firebase/crashlytics.log.
 */
public final class FirebaseCrashlytics {
    private final FirebaseApp app;

    private FirebaseCrashlytics(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseCrashlytics getInstance() {
        return new FirebaseCrashlytics(FirebaseApp.getInstance());
    }

    public void log(String message) {
        app.keep("crashlytics", System.currentTimeMillis() + " " + message);
    }

    /**
     * A null Throwable is still written here, where the library ignores it with a warning.
     */
    public void recordException(Throwable e) {
        app.keep("crashlytics", System.currentTimeMillis() + " " + Log.getStackTraceString(e));
    }
}
