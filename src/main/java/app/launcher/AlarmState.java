/*
 * Tracks the next system alarm for the glance header: next() queries AlarmManager and keeps that
 * alarm's show intent as the target, toggleEnabled flips whether the header shows it and refreshes
 * the controller, and launch fires a pending intent.
 */
package app.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * The next alarm of the header: the one AlarmManager reports, whether the header shows it, and
 * the alarm app's screen for it (target). The header row reaches the launching part under the
 * names host and launcher.
 */
public final class AlarmState {
    /**
     * All three names point at this same object.
     */
    public final AlarmState host = this, launcher = this;
    public final AtAGlanceController glance;
    public final Context context;
    public boolean enabled = true;
    public PendingIntent target;

    public AlarmState(AtAGlanceController glance) {
        this.glance = glance;
        this.context = glance.host.context;
    }

    /**
     * The next alarm the device will ring, or null; its screen becomes the target.
     */
    public AlarmManager.AlarmClockInfo next() {
        final AlarmManager.AlarmClockInfo info = context.getSystemService(AlarmManager.class).getNextAlarmClock();
        // Each call overwrites the target, so it is cleared whenever no alarm is set.
        this.target = info != null ? info.getShowIntent() : null;
        return info;
    }

    public void toggleEnabled() {
        this.enabled = !this.enabled;
        glance.refresh();
    }

    public void launch(PendingIntent target) {
        if (target == null) {
            return;
        }
        try {
            target.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled intent is only logged; the tap then does nothing.
            ErrorLogger.log(e);
        }
    }
}
