/*
 * Wraps a notification action with its label, icon, intent and remote inputs; Companion.fromAction
 * builds one from a platform Notification.Action or rejects it with null.
 */
package app.launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.graphics.drawable.Drawable;

/**
 * One action shown for a notification: its label, icon and the intent it sends. action is the
 * platform action it came from, null for actions the launcher found itself.
 */
public final class NotificationAction {
    public static final Companion Companion = new Companion();
    public final Notification.Action action;
    public final CharSequence title;
    public final Drawable icon;
    public final PendingIntent intent;
    public final RemoteInput[] remoteInputs;

    public NotificationAction(Notification.Action action, CharSequence title, Drawable icon, PendingIntent intent, RemoteInput[] remoteInputs) {
        this.action = action;
        this.title = title;
        this.icon = icon;
        this.intent = intent;
        this.remoteInputs = remoteInputs;
    }

    public static final class Companion {
        /**
         * An action without a label or an intent cannot be shown as a chip: null.
         */
        public NotificationAction fromAction(Notification.Action action) {
            // An empty title is rejected as well as a null one; the null test comes first, so
            // length() is never called on null.
            if (action.title == null || action.title.length() == 0 || action.actionIntent == null) {
                return null;
            }
            // The icon stays null here, and remoteInputs is whatever getRemoteInputs returns,
            // which is null when the action has none.
            return new NotificationAction(action, action.title, null, action.actionIntent, action.getRemoteInputs());
        }
    }
}
