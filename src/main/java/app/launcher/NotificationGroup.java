/*
 * Keeps one app's notifications ordered by NotificationItem.isSortedBefore; add and remove point
 * notification at the head of the list, or at null once remove empties it.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of one app, in display order; notification is the first of them.
 */
public final class NotificationGroup {
    public final List<NotificationItem> list = new ArrayList<>();
    public NotificationItem notification;

    /**
     * Replaces the item of the same key, and keeps the list in NotificationItem's sort order.
     */
    public void add(NotificationItem item) {
        // remove relies on NotificationItem's equals, so an equal older item is dropped before the
        // new one is placed.
        list.remove(item);
        int i = 0;
        // The item goes before the first element it sorts before, or at the end; for [a, b, c]
        // where it sorts before c only, i stops at 2.
        while (i < list.size() && !item.isSortedBefore(list.get(i))) {
            i++;
        }
        list.add(i, item);
        notification = list.get(0);
    }

    public boolean remove(String key) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).key().equals(key)) {
                list.remove(i);
                // Only the first item with the key is removed.
                notification = list.isEmpty() ? null : list.get(0);
                return true;
            }
        }
        return false;
    }
}
