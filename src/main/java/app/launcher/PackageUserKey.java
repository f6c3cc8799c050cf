package app.launcher;

import android.os.UserHandle;

import java.util.Objects;

/**
 * A package of one user profile.
 */
public final class PackageUserKey {
    public final String packageName;
    public final UserHandle user;
    public final long serial;

    public PackageUserKey(String packageName, UserHandle user) {
        this.packageName = packageName;
        this.user = user;
        this.serial = -1L;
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
