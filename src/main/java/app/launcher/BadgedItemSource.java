/*
 * Wraps an app row together with its notification. The wrapper copies the inner row's view type,
 * item and group, so it draws and diffs like that row, and it adds flag 4. Binding delegates to
 * the inner row, then passes the notification's priority and the title view to the item helper's
 * badge check.
 */
package app.launcher;

import android.view.View;

/**
 * The row of an app that has a notification: it shows the row it wraps, marked (flag 4) to carry
 * the notification's dot after its title.
 */
public final class BadgedItemSource extends ModeItem implements BadgedItem {
    public final BaseItem inner;
    public final NotificationItem notification;

    public BadgedItemSource(ActionHost host, BaseItem inner, NotificationItem notification, int mode, int count) {
        super(host, inner.viewType, mode, count, inner.item, inner.group);
        this.inner = inner;
        this.notification = notification;
        // Keeps every flag of the inner row and sets bit 4. For example, inner flags 1 become 5.
        this.flags = inner.flags | 4;
    }

    /**
     * The notification's own rank: 0 for one with a layout of its own (media, custom views), up to
     * 3 for a message.
     */
    @Override
    public int getBadgeType() {
        return notification.priority;
    }

    /**
     * A long press opens the app's notifications; the panel's title opens the row's popup.
     */
    @Override
    public boolean onItemLongClick(HomeItemAdapter.BaseHolder holder, View view) {
        // When QuickReplyParams.show reports true, the press is handled there. Otherwise the
        // superclass's long press runs.
        return QuickReplyParams.show(host, item, view) || super.onItemLongClick(holder, view);
    }

    @Override
    public void bind(HomeItemAdapter.BaseHolder holder) {
        inner.bind(holder);
        if (holder instanceof LauncherView) {
            host.itemHelper.shouldShowBadge(getBadgeType(), this, ((LauncherView) holder).titleView);
        }
    }
}
