/*
 * Wraps UserManager. The launcher's own handle and serial are read once in the constructor, while
 * other lookups ask UserManager on each call. The three handle fields hold one object.
 */
package app.launcher;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/**
 * The device's user profiles and their serial numbers, which is how stored entries name a user.
 */
public final class UserCache {
    public final UserManager manager;
    /**
     * The user the launcher runs as, and its serial number.
     */
    public final UserHandle current, currentUser, userHandle;
    public final long serialNumber;

    public UserCache(ActionHost host) {
        this.manager = (UserManager) host.context.getSystemService(Context.USER_SERVICE);
        this.current = this.currentUser = this.userHandle = Process.myUserHandle();
        this.serialNumber = manager.getSerialNumberForUser(current);
    }

    public long serialNumber(UserHandle user) {
        // Delegates to getSerial, so both names give the same result.
        return getSerial(user);
    }

    public long getSerial(UserHandle user) {
        return manager.getSerialNumberForUser(user);
    }

    public UserHandle getUserHandle(long serial) {
        // The inverse of getSerial, for the profiles that UserManager knows.
        return manager.getUserForSerialNumber(serial);
    }

    public boolean isCurrentUser(UserHandle user) {
        // Compares with the process's handle each time. A null user gives false.
        return Process.myUserHandle().equals(user);
    }

    public List<UserHandle> getUserProfiles() {
        return manager.getUserProfiles();
    }
}
