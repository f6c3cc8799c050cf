package app.launcher

import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.service.notification.NotificationListenerService
import android.util.Log
import dralalio.launcher.notification.NotificationListener
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The notification tools the typed commands reach through helper(); the notifications come from
 * the listener service while it runs, for this app's environment.
 */
class NotificationHelper(@JvmField val app: ActionHost) {
    @JvmField
    val context: Context = app.context
    @JvmField
    val notificationSource: NotificationHelper? = this

    fun helper(): NotificationHelper = this
}

/**
 * The notifications the listener holds, one line each: the app's label and the title.
 */
class NotificationSummary(context: Context, service: NotificationListenerService) {
    @JvmField
    val text: CharSequence = service.activeNotifications.orEmpty().joinToString("\n") { notification ->
        val label = try {
            context.packageManager.getApplicationLabel(context.packageManager.getApplicationInfo(notification.packageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            notification.packageName
        }
        "$label: ${notification.notification.extras.getCharSequence(Notification.EXTRA_TITLE) ?: ""}"
    }.ifEmpty { context.getString(R.string.notifications_none) }
}

/**
 * Writes each notification the listener holds to the log.
 */
class DumpNotificationEntriesTask(private val helper: NotificationHelper, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        val service = NotificationListener.instance
        if (service == null) {
            helper.context.showToast(R.string.notification_listener_not_running)
            return
        }
        for (notification in service.activeNotifications.orEmpty()) {
            Log.d("Notifications", "${notification.key} ${notification.postTime} ${notification.notification}")
        }
    }
}
