/*
 * Stateless static helper, so nothing needs creating or holding.
 */
package app.launcher;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Opens the system's notification panel.
 */
public final class SystemPanels {
    /**
     * StatusBarManager.expandNotificationsPanel is reached by reflection; a failure is logged,
     * not thrown. The anchor is not needed to open the panel.
     */
    public static void expand(Context context, View anchor) {
        try {
            Class statusBarManager = Class.forName("android.app.StatusBarManager");
            // getMethod sees only public methods, so a device lacking a public no-argument method
            // ends in the catch.
            Method expand = statusBarManager.getMethod("expandNotificationsPanel");
            // A null service makes invoke throw, and that is logged like any other failure.
            expand.invoke(context.getSystemService("statusbar"));
        } catch (Exception e) {
            AppUtilsKt.logException(e, null, 1);
        }
    }
}
