/*
 * Formats a stored time relative to the current clock with DateUtils, choosing the smallest unit
 * and abbreviation from the two flags.
 */
package app.launcher;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * A moment shown relative to now, such as "5 min. ago". Mask bits 4 and 8 give the two flags
 * their defaults: abbreviated, and minutes as the finest unit.
 */
public final class RelativeTime {
    public final Context context;
    public final long time;
    public final boolean abbreviated;
    public final boolean withSeconds;

    public RelativeTime(Context context, long time, boolean abbreviated, boolean withSeconds, int mask) {
        this.context = context;
        this.time = time;
        // e.g. mask 12 forces abbreviated true and withSeconds false whatever the arguments are.
        this.abbreviated = (mask & 4) != 0 ? true : abbreviated;
        this.withSeconds = (mask & 8) != 0 ? false : withSeconds;
    }

    public CharSequence getText() {
        // A time under a minute away reads in seconds only with withSeconds; otherwise the count
        // rounds down to zero minutes.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                withSeconds ? DateUtils.SECOND_IN_MILLIS : DateUtils.MINUTE_IN_MILLIS,
                abbreviated ? DateUtils.FORMAT_ABBREV_RELATIVE : 0);
    }
}
