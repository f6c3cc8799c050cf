/*
 * Holds the formatted clock text for the header. title is computed in the constructor and
 * refreshed only when update is called. The subtitle is formatted anew on every call, from the
 * current time and the alarm state.
 */
package app.launcher;

import android.app.AlarmManager;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * The texts of the header's clock row: the time (title, set at each minute) and the date with the
 * next alarm while the header shows it.
 */
public final class Labels {
    public final Context context;
    public final AlarmState alarmState;
    public String title;

    public Labels(Context context, AlarmState alarmState) {
        this.context = context;
        this.alarmState = alarmState;
        update();
    }

    public void update() {
        // The format follows the device's 12- or 24-hour setting.
        this.title = DateFormat.getTimeFormat(context).format(new Date());
    }

    public String getSubtitle() {
        final String date = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL);
        final AlarmManager.AlarmClockInfo alarm = alarmState.next();
        // next() is asked even when alarms are off. Either a disabled state or no upcoming alarm
        // gives the bare date.
        if (!alarmState.enabled || alarm == null) {
            return date;
        }
        final String time = DateUtils.formatDateTime(context, alarm.getTriggerTime(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
        // Combines the date and the next alarm's weekday and time into one string.
        return context.getString(R.string.glance_date_alarm, date, time);
    }
}
