/*
 * Forwards each badge count update to at most one listener, as a Change of key and count. With no
 * listener set, the update is dropped.
 */
package app.launcher;

/**
 * Tells its listener how many notifications each app shows a badge for.
 */
public final class BadgeTracker {
    public Listener listener;

    public interface Listener {
        void onBadgeChanged(Change change);
    }

    public static final class Change {
        public final PackageUserKey key;
        public final int count;

        public Change(PackageUserKey key, int count) {
            this.key = key;
            this.count = count;
        }
    }

    public void update(PackageUserKey key, int count) {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        Listener l = listener;
        if (l != null) {
            l.onBadgeChanged(new Change(key, count));
        }
    }
}
