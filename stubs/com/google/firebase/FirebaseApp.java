package com.google.firebase;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/*
 * Stand-in for Firebase, which is not served here: the app object behind the analytics,
 * crash-reporting and remote-config stand-ins. What they are given stays on this machine, appended
 * to firebase/<kind>.log under the app's files dir; nothing is sent anywhere.
 */
public final class FirebaseApp {
    private static FirebaseApp instance;
    /**
     * Whether analytics keeps events (FirebaseAnalytics.setAnalyticsCollectionEnabled); the choice
     * is kept on the device, so a new process keeps it too.
     */
    public volatile boolean analyticsCollectionEnabled;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
        analyticsCollectionEnabled = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE).getBoolean("analytics_collection_enabled", true);
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // Each call replaces the default app here, whereas Firebase returns the existing default
        // app when one is already initialized.
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * Appends one entry to the log of its kind.
     */
    public synchronized void keep(String kind, String entry) {
        final File dir = new File(context.getFilesDir(), "firebase");
        dir.mkdirs();
        try (Writer writer = new FileWriter(new File(dir, kind + ".log"), true)) {
            writer.write(entry + "\n");
        } catch (IOException ignored) {
            // A full or read-only disk loses the entry, as a failed upload would.
        }
    }
}
