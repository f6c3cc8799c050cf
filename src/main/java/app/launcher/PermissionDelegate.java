/*
 * Checks whether the app already holds a runtime permission, without asking the user, using the
 * context taken from the ActionHost. The calendar and location checks are fixed shortcuts.
 */
package app.launcher;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the launcher holds a runtime permission.
 */
public final class PermissionDelegate {
    public final Context context;

    public PermissionDelegate(ActionHost host) {
        this.context = host.context;
    }

    public boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasCalendarPermission() {
        return hasPermission(Manifest.permission.READ_CALENDAR);
    }

    public boolean hasLocationPermission() {
        // Only fine location counts: a grant of coarse location alone reads as false.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
