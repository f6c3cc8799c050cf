/*
 * Every overload ends in log(e, message). It logs the error under the Launcher tag, adds the
 * message to the Crashlytics log only when it is non-null, and then records the exception as
 * non-fatal.
 */
package app.launcher;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Logs a caught failure and hands it to crash reporting.
 */
public final class ErrorLogger {
    public static void log(Throwable e, String message) {
        Log.e("Launcher", message, e);
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (message != null) {
            crashlytics.log(message);
        }
        crashlytics.recordException(e);
    }

    public static void log(Throwable e) {
        log(e, null);
    }

    /**
     * The default-argument form; the mask only says which arguments were left out.
     */
    public static void log(Throwable e, String message, int mask) {
        log(e, message);
    }
}
