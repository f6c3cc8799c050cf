/*
 * Helps the user grant notification-listener access and picks an installed messaging app to show
 * alongside the request. findMessagingPackage loads every launchable item off the main thread,
 * then returns the first one whose package appears earliest in a fixed preference list.
 * openNotificationSettings turns dots on and, only when the listener is not yet connected, builds
 * a settings intent whose action and component argument depend on the SDK level, then launches it.
 * It logs the positive event either way. showAccessDialog passes this object to the host's dialog
 * manager.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import dralalio.launcher.notification.NotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationAccessDialog(
    val controller: NotificationDotsController,
    val host: ActionHost
) {
    suspend fun findMessagingPackage(source: AppRepository): LaunchableItem? {
        // Messaging apps, most preferred first
        val preferred = arrayListOf(
            "org.telegram.messenger",
            "com.whatsapp",
            "com.discord",
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.google.android.apps.messaging",
            "com.samsung.android.messaging",
            "com.android.mms",
            "com.facebook.mlite",
            "com.facebook.orca",
            "com.google.android.gm"
        )

        // Loading runs on the IO dispatcher, so the caller suspends until the full item list is
        // read.
        val items: List<LaunchableItem> = withContext(Dispatchers.IO) {
            source.allItems()
        }

        var app: LaunchableItem? = null
        // After the first match, later packages are skipped, so list order decides the result. If
        // both WhatsApp and Gmail are installed, WhatsApp wins. If nothing matches, the result is
        // null.
        preferred.forEach { pack ->
            if (app == null) {
                app = items.find { it.packageKey.packageName == pack }
            }
        }
        return app
    }

    companion object {
        @JvmStatic
        fun openNotificationSettings(dialog: NotificationAccessDialog, actionHost: ActionHost, view: View?) {
            dialog.controller.applyDotsSetting(actionHost, true)

            val context = dialog.context
            // An already connected listener skips the settings screen, but the event below is
            // still logged.
            if (!dialog.controller.isListenerConnected()) {
                val componentName = ComponentName(context, NotificationListener::class.java).flattenToString()
                val action: String
                if (SdkLevels.atLeastR) {
                    action = "android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS"
                } else if (SdkLevels.atLeastLMr1) {
                    action = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
                } else {
                    action = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
                }
                val intent = AppUtilsKt.addNewTaskFlagsDefault(Intent(action), false, 1)
                // From R on, the component goes in as an extra. Older levels pass it through
                // fragment arguments instead.
                if (SdkLevels.atLeastR) {
                    intent.putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME", componentName)
                } else {
                    AppUtilsKt.putFragmentArgs(intent, componentName)
                }
                intent.prepareLaunchIntent(false, 1, view)
                val opts = ActivityOptionsHelper.makeOptions(view) ?: ActivityOptionsHelper.defaultOptions(context)

                try {
                    context.startActivity(intent, opts)
                } catch (e: ActivityNotFoundException) {
                    context.showToast(R.string.msgNotificationSettings)
                } catch (e: Exception) {
                    context.showError(R.string.generic_error, context, 0, e, null)
                }
            }
            dialog.host.analytics.logEvent("notif_dialog_positive")
        }

        @JvmStatic
        fun showAccessDialog(dialog: NotificationAccessDialog) {
            dialog.host.dialogManager.show(content = NotificationPermissionDialog(dialog))
        }
    }

    /**
     * Read from host when the object is built.
     */
    val context: Context = host.context
}
