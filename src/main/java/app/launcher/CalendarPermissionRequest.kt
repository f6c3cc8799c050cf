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
                host.snapshot.settings.setWidgetOption(2L, true)
                host.snapshot.observerScope.reset()
                host.deliverResult()
            }

            PermissionStatus.NotGranted -> {
                holder.dialog.owner.onPermissionDenied()
                host.deliverResult()
            }

            else -> return
        }
    }
}
