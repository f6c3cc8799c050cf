/*
 * Reads an activity's window token through its decor view, for calls that need the token of a
 * window on screen.
 */
package app.launcher;

import android.app.Activity;
import android.os.IBinder;

/**
 * Window helpers for an activity.
 */
public final class WindowHelpers {
    /**
     * The token of the activity's window, or null while it is not attached.
     */
    public static IBinder getWindowToken(Activity activity) {
        return activity.getWindow().getDecorView().getWindowToken();
    }
}
