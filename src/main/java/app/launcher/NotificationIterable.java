package app.launcher;

import java.util.Iterator;

/**
 * Lets a NotificationList be used in for-each loops. Iteration goes straight to the list, so later
 * changes to it show through.
 */
public final class NotificationIterable implements Iterable, IterableMarker {
    public NotificationIterable(final NotificationList notificationList) {
        super();
        this.notifications = notificationList;
    }

    @Override
    public Iterator iterator() {
        Iterator iterator = this.notifications.iterator();
        return iterator;
    }

    public final NotificationList notifications;
}
