/*
 * Identifies a package in one user profile, either by UserHandle or by a long serial, for use as a
 * map or set key. Keys built from a user carry serial -1, and keys built from a serial carry a
 * null user, so the two kinds never equal each other. The ActionHost constructor first turns the
 * serial into a user, so its key can match one built from that user.
 */
package app.launcher;

import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import java.util.Objects;

/**
 * A package of one user profile.
 */
public final class PackageUserKey {
    public final String packageName;
    public final UserHandle user;
    /**
     * All three fields take part in equals and hashCode, so ("a", user) with serial -1 and ("a",
     * 5) with a null user are different keys.
     */
    public final long serial;

    public PackageUserKey(String packageName, UserHandle user) {
        this.packageName = packageName;
        this.user = user;
        this.serial = -1L;
    }

    public PackageUserKey(String packageName, long serial) {
        this.packageName = packageName;
        this.user = null;
        this.serial = serial;
    }

    /**
     * The user of the serial, looked up through the host's UserManager: the key equals the one made
     * from that user.
     */
    public PackageUserKey(ActionHost host, String packageName, long serial) {
        this(packageName, host.userCache.getUserHandle(serial));
    }

    public PackageUserKey(StatusBarNotification notification) {
        this(notification.getPackageName(), notification.getUser());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PackageUserKey)) {
            return false;
        }
        PackageUserKey key = (PackageUserKey) other;
        return serial == key.serial && Objects.equals(packageName, key.packageName) && Objects.equals(user, key.user);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, user, serial);
    }
}
