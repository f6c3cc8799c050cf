/*
 * NotificationHelper exposes the host and its context, and both notificationSource and helper()
 * return the helper itself. NotificationSummary formats the listener's active notifications once,
 * at construction, and DumpNotificationEntriesTask opens the history of the notification dots
 * dialog when run.
 */
package app.launcher

import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.service.notification.NotificationListenerService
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
    /**
     * Each line reads like "Mail: New message"; a package that cannot be resolved shows its
     * package name, a missing title becomes empty, and no notifications at all gives the
     * notifications_none string.
     */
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
 * Shows the history of the notifications the store kept (the typed command dumpne).
 */
class DumpNotificationEntriesTask(private val helper: NotificationHelper, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        helper.app.notificationDots.createDialog().showHistory()
    }
}
