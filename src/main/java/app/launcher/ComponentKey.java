/*
 * An activity together with the user profile it runs under. Equality and hash combine both, so the
 * same activity in another profile is a different key.
 */
package app.launcher;

import android.content.ComponentName;
import android.os.UserHandle;

/**
 * An activity of one user profile.
 */
public final class ComponentKey {
    public final ComponentName componentName;
    public final UserHandle user;

    public ComponentKey(PackageUserKey key, ComponentName componentName) {
        this.componentName = componentName;
        this.user = key.user;
    }

    public String getPackageName() {
        return componentName.getPackageName();
    }

    public String getClassName() {
        return componentName.getClassName();
    }

    /**
     * String.valueOf turns a null user into the text "null" instead of throwing.
     */
    public String getUserHandle() {
        return String.valueOf(user);
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets two keys with null users match.
        return o instanceof ComponentKey && componentName.equals(((ComponentKey) o).componentName)
                && java.util.Objects.equals(user, ((ComponentKey) o).user);
    }

    @Override
    public int hashCode() {
        return componentName.hashCode() * 31 + java.util.Objects.hashCode(user);
    }
}
