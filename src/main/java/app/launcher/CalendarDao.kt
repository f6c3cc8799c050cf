/*
 * Queries the system calendar provider for calendars and for event instances in a time range, with
 * the stored hidden calendar ids added as an extra selection. appendCalendarFilter builds the
 * Selection that loadEvents passes straight to the content resolver. Both queries close their
 * cursor through use and give an empty list when the resolver returns null.
 */
package app.launcher

import android.content.ContentUris
import android.provider.CalendarContract
import java.util.Calendar

/**
 * The device's calendar provider as the header reads it: the event instances of a time range
 * (CalendarContract.Instances) and the calendars, with the sheet's calendar filter.
 */
class CalendarDao(private val host: ActionHost) {
    /**
     * A selection with its arguments.
     */
    data class Selection(val sql: String, val args: Array<String>)

    /**
     * Leaves out the calendars the sheet's filter hides.
     */
    fun appendCalendarFilter(selection: String): Selection {
        /**
         * The !! holds because getStringSet returns the non-null default when the key is absent.
         */
        val hidden = host.preferences.getStringSet("dralalio.launcher.key.CALENDAR_ID_FILTER", emptySet())!!.toTypedArray()
        if (hidden.isEmpty()) return Selection(selection, emptyArray())
        /**
         * One placeholder per hidden id: two ids give "?,?" and the clause NOT IN (?,?). The
         * caller's selection is put in parentheses so an OR inside it cannot get outside the AND.
         */
        val marks = hidden.joinToString(",") { "?" }
        return Selection("($selection) AND ${CalendarContract.Instances.CALENDAR_ID} NOT IN ($marks)", hidden)
    }

    /**
     * The device's calendars, each as its id and its name.
     */
    fun getCalendars(): List<Pair<Long, String?>> {
        val cursor = host.context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME), null, null, null)
            ?: return emptyList()
        return cursor.use { c ->
            val calendars = ArrayList<Pair<Long, String?>>()
            while (c.moveToNext()) {
                calendars.add(Pair(c.getLong(0), c.getString(1)))
            }
            calendars
        }
    }

    /**
     * The event instances that overlap the range, by their start.
     */
    fun loadEvents(start: Long, end: Long, selection: Selection): List<CalendarEvent> {
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
        // The Instances URI takes the range as two path segments, start then end, in milliseconds;
        // the provider returns one row per occurrence of a recurring event in that range.
        ContentUris.appendId(uri, start)
        ContentUris.appendId(uri, end)
        val projection = arrayOf(
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.SELF_ATTENDEE_STATUS,
        )
        val cursor = host.context.contentResolver.query(uri.build(), projection, selection.sql, selection.args,
            CalendarContract.Instances.BEGIN) ?: return emptyList()
        return cursor.use { c ->
            val events = ArrayList<CalendarEvent>()
            while (c.moveToNext()) {
                // Column indices follow the projection order; ALL_DAY is stored as an integer, so
                // any non-zero value reads as true.
                events.add(CalendarEvent(c.getString(0), c.getLong(1), c.getLong(2), c.getInt(3) != 0, c.getInt(4)))
            }
            events
        }
    }
}

/**
 * One instance of a calendar event.
 */
data class CalendarEvent(
    val title: String?,
    val startMillis: Long,
    val endMillis: Long,
    val allDay: Boolean,
    val selfAttendeeStatus: Int,
)

/**
 * The events that count as current until nextChangeTime; the header shows the first of them.
 */
data class EventWindow(
    val context: android.content.Context,
    val clock: ClockProvider,
    val events: List<CalendarEvent>,
    val nextChangeTime: Long,
) {
    fun toSlot(): TimeSlot {
        // Throws NoSuchElementException on an empty list, so a window must hold at least one event
        // before toSlot is called.
        val event = events.first()
        return TimeSlot(TimeSlot.Info(event.title), TimeSlot.Interval(event.startMillis, event.endMillis))
    }
}

/**
 * Sets the time to the day's start.
 */
fun Calendar.clearTimeOfDay() {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}
