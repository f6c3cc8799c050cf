/*
 * Carries what a media row is built from: the session's MediaController, an item id and the
 * notification item, held as final fields of PlayerParams.
 */
package app.launcher;

import android.media.session.MediaController;

/**
 * What a media control row is built from: the session's controller and the notification that
 * carries the session.
 */
public final class PlayerFactory {
    public static final class PlayerParams {
        public final MediaController controller;
        public final int itemId;
        public final NotificationItem mediaNotification;

        public PlayerParams(MediaController controller, int itemId, NotificationItem mediaNotification) {
            this.controller = controller;
            this.itemId = itemId;
            this.mediaNotification = mediaNotification;
        }
    }
}
