/*
 * Lets a for-each loop run over a NotificationGroup's list through a raw Iterable that carries the
 * Kotlin marker for mapped types. It hands out that list's own iterator.
 */
package app.launcher;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class NotificationIterable implements Iterable, KMappedMarker {
    public NotificationIterable(final NotificationGroup notificationList) {
        super();
        this.notifications = notificationList;
    }

    @Override
    public Iterator iterator() {
        Iterator iterator = this.notifications.list.iterator();
        return iterator;
    }

    public final NotificationGroup notifications;
}
