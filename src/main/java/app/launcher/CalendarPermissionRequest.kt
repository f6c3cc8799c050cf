package app.launcher

import android.Manifest

/** Requests READ_CALENDAR and applies the outcome to the widget options dialog. */
class CalendarPermissionRequest(
    val holder: MessageDialogHolder,
    val host: WidgetOptionsDialog,
) {
    suspend fun requestCalendar() {
        val permission = host.snapshot.permissions
        // Only Granted and NotGranted deliver a result. Any other status returns without changing
        // the settings or calling deliverResult.
        when (
            permission.checkPermission(Manifest.permission.READ_CALENDAR)
        ) {
            PermissionStatus.Granted -> {
                host.snapshot.settings.update(2L, true)
                host.snapshot.observerScope.refresh()
                host.deliverResult()
            }

            PermissionStatus.NotGranted -> {
                holder.dialog.owner.getScrim()
                host.deliverResult()
            }

            else -> return
        }
    }
}

/**
 * The calendar prompt for [CalendarPermissionRequest]: the at-a-glance sheet it was opened from
 * ([snapshot]) and the prompt, which the result closes.
 */
class WidgetOptionsDialog(@JvmField val snapshot: ShowMenuAction, private val prompt: MessageDialogView) {
    fun deliverResult() = prompt.dismiss()
}

/** The sheet row whose prompt asks for the permission. */
class MessageDialogHolder(@JvmField val dialog: EventsListener)
