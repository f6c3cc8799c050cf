package app.launcher;

import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import dralalio.launcher.notification.NotificationListener;

import java.util.Arrays;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Re-snoozes snoozed notifications whenever the batching preference changes, so a change takes
 * effect almost at once.
 */
public final class LowPriorityNotificationBatcher implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final Companion Companion = new Companion(null);
    public final NotificationListener listener;

    public LowPriorityNotificationBatcher(NotificationListener notificationListener) {
        this.listener = notificationListener;
        getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public final SharedPreferences getPreferences() {
        SharedPreferences preferences = this.listener.preferences;
        // Throws NullPointerException if the listener has no preferences yet, so the constructor
        // requires them.
        Objects.requireNonNull(preferences);
        return preferences;
    }

    public final void snoozeLowPriorityNotifications() {
        // Below API 26 there is no snoozing, so return early.
        if (!SdkLevels.atLeastO) {
            return;
        }
        StatusBarNotification[] snoozedNotifications = this.listener.getSnoozedNotifications();
        // The system answers null when it cannot tell (the listener is not bound).
        if (snoozedNotifications == null) {
            return;
        }
        // Snoozing again for 100 ms lets the snoozed notifications come back almost at once.
        for (StatusBarNotification statusBarNotification : Arrays.copyOf(snoozedNotifications, snoozedNotifications.length)) {
            this.listener.snoozeNotification(statusBarNotification.getKey(), 100L);
        }
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is ignored, and only the batching key re-snoozes.
        if (key != null && key.equals("dralalio.launcher.key.BATCH_LOW_PRIORITY_NOTIFICATIONS")) {
            snoozeLowPriorityNotifications();
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
