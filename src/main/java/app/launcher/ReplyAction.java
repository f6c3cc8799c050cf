package app.launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;

import java.util.List;

/**
 * The action of a notification that takes a typed reply, with up to three ready-made replies.
 */
public final class ReplyAction {
    public final NotificationItem item;
    public final NotificationAction action;
    public final Notification.Action platformAction;
    public final PendingIntent pendingIntent;
    public final RemoteInput remoteInput;
    public final List<CharSequence> choices;

    public ReplyAction(NotificationItem item, NotificationAction action, Notification.Action platformAction, PendingIntent pendingIntent, RemoteInput remoteInput, List<CharSequence> choices) {
        this.item = item;
        this.action = action;
        this.platformAction = platformAction;
        this.pendingIntent = pendingIntent;
        this.remoteInput = remoteInput;
        this.choices = choices;
    }
}
