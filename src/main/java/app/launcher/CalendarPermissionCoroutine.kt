package app.launcher

import android.Manifest
import android.view.View
import kotlinx.coroutines.launch

/**
 * Asks for the calendar permission and applies the result to the sheet.
 */
private suspend fun requestCalendarPermission(outer: CalendarPermissionHost, owner: MessageDialogView) {
    when (owner.host.permissionDelegate.requestPermission(Manifest.permission.READ_CALENDAR)) {
        PermissionResult.Granted -> {
            val listener = outer.listener
            // Writes the flag only when it was not already enabled.
            if (!listener.wasEnabled) {
                listener.sheet.settings.writer.putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", true)
            }
            outer.listener.sheet.settings.dividerView.update(1L, true)
            owner.dismiss()
        }
        PermissionResult.Denied -> {
            outer.listener.sheet.getScrim()
            owner.dismiss()
        }
        // While the request is still pending, nothing happens and the dialog stays open.
        PermissionResult.ShowRationale -> {}
    }
}

/**
 * The calendar prompt's button: asks for the permission in the prompt's scope.
 */
class CalendarPermissionHost(@JvmField val listener: EventsListener) : (MessageDialogView, View) -> Unit {
    override fun invoke(dialog: MessageDialogView, view: View) {
        dialog.scope.launch { requestCalendarPermission(this@CalendarPermissionHost, dialog) }
    }
}
