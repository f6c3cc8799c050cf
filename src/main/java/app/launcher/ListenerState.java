/*
 * Groups posted notification items by package and user key, in a map that keeps the order in which
 * apps first posted. Groups are created on demand and dropped once empty.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The posted notifications held by the notification listener, grouped by app and profile.
 */
public final class ListenerState {
    public final Map<PackageUserKey, NotificationGroup> notifications = new LinkedHashMap<>();
    public Listener callback;

    public interface Listener {
        void onStatusChanged(PackageUserKey key, boolean active);
    }

    public void post(NotificationItem item) {
        // A group is created on the first item posted for its key.
        NotificationGroup group = notifications.get(item.packageUserKey);
        if (group == null) {
            group = new NotificationGroup();
            notifications.put(item.packageUserKey, group);
        }
        group.add(item);
    }

    /**
     * Removes the notification of that key; false when it was not held.
     */
    public boolean remove(PackageUserKey app, String key) {
        NotificationGroup group = notifications.get(app);
        if (group == null || !group.remove(key)) {
            return false;
        }
        // Emptied groups are dropped, so every key in the map has at least one notification.
        if (group.list.isEmpty()) {
            notifications.remove(app);
        }
        return true;
    }

    public void replaceAll(List<NotificationItem> items) {
        // A full resync: old groups are discarded before the new items are posted, so nothing from
        // before remains.
        notifications.clear();
        for (NotificationItem item : items) {
            post(item);
        }
    }

    public List<NotificationItem> all() {
        List<NotificationItem> all = new ArrayList<>();
        // Flattened in the order apps first posted, with each group's items in its list order.
        for (NotificationGroup group : notifications.values()) {
            all.addAll(group.list);
        }
        return all;
    }
}
