/*
 * Keeps an at-a-glance window of the calendar events that are active now, and reloads it from the
 * calendar provider when needed. The constructor subscribes to preference changes, the status bar
 * host, clock ticks and calendar provider-change broadcasts, then does a first load. refreshEvents
 * reads two days of events on the IO dispatcher, sets nextSyncTime and passes control to
 * updateCurrentEvent, which tells callback only when the window changes. Clock ticks either reload
 * after nextSyncTime or recompute after the window's nextChangeTime. Without calendar permission,
 * nothing is loaded; instead the class subscribes as a prompt rule that offers a permission
 * request item.
 */
package app.launcher

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.provider.CalendarContract
import android.text.format.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

class CalendarEventReceiver(
    val callback: AtAGlanceController,
    private val host: ActionHost,
) : BroadcastReceiver(), StatusBarHost.Listener, ClockProvider.TimeListener, PromptRule,
    SharedPreferences.OnSharedPreferenceChangeListener {
    private val calendarSource = host.calendarEvents
    private var events: List<CalendarEvent> = emptyList()
    /**
     * Zero until the first load finishes, so any clock tick before then calls refreshEvents.
     */
    private var nextSyncTime: Long = 0
    private var receiverRegistered: Boolean = false
    /**
     * Null whenever no loaded event counts as active.
     */
    var currentEventWindow: EventWindow? = null

    init {
        host.preferences.registerOnSharedPreferenceChangeListener(this)
        host.statusBarHost.run {
            // The membership check keeps the listener from being added twice, which would deliver
            // every callback twice.
            if (this@CalendarEventReceiver !in listeners) {
                listeners.add(this@CalendarEventReceiver)
            }
        }

        host.clockSource().run {
            if (this@CalendarEventReceiver !in listeners) {
                listeners.add(this@CalendarEventReceiver)
            }
        }

        if (!receiverRegistered) {
            val filter = IntentFilter(Intent.ACTION_PROVIDER_CHANGED)
            // Only content URIs with the calendar provider authority match, so onReceive fires on
            // calendar data changes.
            filter.addDataScheme("content")
            filter.addDataAuthority(CalendarContract.AUTHORITY, null)
            host.context.registerReceiver(this, filter)
            receiverRegistered = true
        }

        refreshEvents()
    }

    override fun shouldShow(event: LauncherEvent) = run {
        require(event == LauncherEvent.GRANT_CALENDAR_PERMISSION)
        // The prompt shows only when calendar support is available, the events preference is on,
        // and permission is still missing.
        host.settings.current().calendarAvailable &&
                host.preferences.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false) &&
                !host.permissions.hasCalendarPermission()
    }

    private fun refreshEvents() {
        // Without permission, events and currentEventWindow keep their old values and only the
        // prompt subscription is made.
        if (!host.permissions.hasCalendarPermission()) {
            host.permissionRequester.subscribe(LauncherEvent.GRANT_CALENDAR_PERMISSION, this)
            return
        }

        host.launch {
            val calendar = Calendar.getInstance()
            val eventsStartTime = calendar.timeInMillis
            // Look up events for the next two days.
            calendar.add(Calendar.DAY_OF_MONTH, 2)
            val eventsEndTime = calendar.timeInMillis
            events = withContext(Dispatchers.IO) {
                calendarSource.loadEvents(
                    eventsStartTime,
                    eventsEndTime,
                    calendarSource.appendCalendarFilter("selfAttendeeStatus != 2"),
                )
            }

            // Sync again within 4h; when an event has an attendee status, no later than start of tomorrow
            nextSyncTime = eventsStartTime + (4 * DateUtils.HOUR_IN_MILLIS)
            // Example: a load at 22:00 gives 02:00 from the 4h rule, but the start of tomorrow,
            // 00:00, is earlier and wins.
            if (events.any { it.selfAttendeeStatus != CalendarContract.Attendees.ATTENDEE_STATUS_NONE }) {
                calendar.timeInMillis = eventsStartTime
                calendar.clearTimeOfDay()
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                nextSyncTime = calendar.timeInMillis.coerceAtMost(nextSyncTime)
            }

            // The window is computed against the load's start time, not the time the query
            // returns.
            updateCurrentEvent(eventsStartTime)
        }
    }

    override fun createItem(event: LauncherEvent, builder: ActionItem.ItemContext) = run {
        require(event == LauncherEvent.GRANT_CALENDAR_PERMISSION)
        ActionItem(
            builder,
            R.string.prompt_calendar_title,
            messageResId = R.string.prompt_calendar_description,
            iconResId = R.drawable.ic_event,
        ) { _, _ -> host.launch { host.permissions.request(Manifest.permission.READ_CALENDAR) } }
    }

    private fun updateCurrentEvent(currentTime: Long) {
        val previous = currentEventWindow

        // Stays Long.MAX_VALUE when no start or end lies at or after currentTime.
        var futureChange = Long.MAX_VALUE
        var result: EventWindow? = null

        if (events.isNotEmpty()) {
            val activeEvents = mutableListOf<CalendarEvent>()
            val eventSpans = events.map { EventSpan(it) }
            for (ev in eventSpans) {
                val start = ev.startMillis
                val end = ev.endMillis
                // Uses the shifted start, so a timed event at 15:00 counts as active from 03:00.
                if (start <= currentTime && end > currentTime) {
                    activeEvents.add(ev.event)
                }
                // Example: at 10:00, an event at 15:00 to 16:00 has a shifted start at 03:00
                // (past), an end at 16:00 and a real start at 15:00, so futureChange ends at
                // 15:00.
                if (currentTime <= start && futureChange > start) {
                    futureChange = start
                }
                if (currentTime <= end && futureChange > end) {
                    futureChange = end
                }
                // Also consider the unadjusted start time.
                val nonAdjustedStart = ev.event.startMillis
                if (currentTime <= nonAdjustedStart && futureChange > nonAdjustedStart) {
                    futureChange = nonAdjustedStart
                }
            }
            // If nothing is active, the result is null even when a future boundary was found.
            if (activeEvents.isNotEmpty()) {
                result = EventWindow(host.context, host.clockSource(), activeEvents, futureChange)
            }
        }

        // Compared with EventWindow equality, so an equal window does not notify callback.
        if (previous != result) {
            currentEventWindow = result
            callback.notifyChanged()
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent is accepted and simply triggers a reload.
        require(intent == null || intent.action == Intent.ACTION_PROVIDER_CHANGED)
        refreshEvents()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the calendar filter key reloads; other keys, including the events enable flag, are
        // ignored.
        when (key) {
            "dralalio.launcher.key.CALENDAR_ID_FILTER" -> refreshEvents()
        }
    }

    override fun onTimeReached(time: Long) {
        val previous = currentEventWindow
        // A due sync takes priority over a window recompute on the same tick.
        if (time > nextSyncTime) {
            refreshEvents()
        } else if (previous != null && time > previous.nextChangeTime) {
            updateCurrentEvent(time)
        }
    }

    override fun onPermissionResult(activity: Activity, requestCode: Int, permission: String?, granted: Boolean): Boolean {
        if (permission != Manifest.permission.READ_CALENDAR) return false

        // If permission is still missing, refreshEvents subscribes again and returns.
        host.permissionRequester.subscribe(LauncherEvent.GRANT_CALENDAR_PERMISSION, this)
        refreshEvents()
        return true
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) = false

    // Event span whose start is moved earlier: 6h for all-day events, 12h otherwise
    private inner class EventSpan(val event: CalendarEvent) {
        val startMillis: Long
        val endMillis: Long

        init {
            val start = if (event.allDay) 6 * DateUtils.HOUR_IN_MILLIS else 12 * DateUtils.HOUR_IN_MILLIS

            // Subtracting the lead moves the start earlier: an all-day event from midnight gets a
            // start of 18:00 the evening before.
            startMillis = event.startMillis + -start
            endMillis = event.endMillis
        }
    }

    companion object {
    }
}
