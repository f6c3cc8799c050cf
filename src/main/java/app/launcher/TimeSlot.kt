/*
 * Immutable value types with generated equality, so slots with equal fields compare equal.
 */
package app.launcher

import android.text.format.DateUtils

/**
 * A named stretch of time, such as a calendar event, shown in the at-a-glance header.
 */
data class TimeSlot(@JvmField val info: Info, @JvmField val interval: Interval) {
    data class Info(@JvmField val displayName: String?)

    data class Interval(@JvmField val startMillis: Long, @JvmField val endMillis: Long)

    /**
     * How far the slot's start is (before it starts), or its end (while it runs).
     */
    fun formatTime(now: Long): CharSequence {
        /**
         * Example: for a slot from 10:00 to 11:00, at 9:30 the start is used, and at 10:00 or
         * later the end is used, at minute resolution.
         */
        val time = if (now < interval.startMillis) interval.startMillis else interval.endMillis
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS)
    }
}
