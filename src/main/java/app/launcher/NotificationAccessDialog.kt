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
    val repo: NotificationDotsController,
    val host: ActionContext
) {
    suspend fun findMessagingPackage(source: ActionItemSource): LauncherItem? {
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

        // Loading items runs on the IO dispatcher so that suspending here does not block the
        // caller's thread.
        val items: List<AppItem> = withContext(Dispatchers.IO) {
            source.loadItems()
        }

        // The first entry of preferred that matches an item wins, so the list order sets priority.
        // The result is null when none of these packages appear in items.
        var app: LauncherItem? = null
        preferred.forEach { pack ->
            if (app == null) {
                app = items.find { it.component.packageName == pack }
            }
        }
        return app
    }

    companion object {
        @JvmStatic
        fun openNotificationSettings(dialog: NotificationAccessDialog, components: AppComponents, view: View?) {
            // Dots are switched on before the settings screen is opened, and also when the
            // listener is already connected.
            dialog.repo.applyDotsSetting(components, true)

            val context = dialog.context
            // Settings are opened only while the listener is not connected. Otherwise only the
            // analytics event below fires.
            if (!dialog.repo.isListenerConnected()) {
                val flat = ComponentName(context, NotificationListener::class.java).flattenToString()
                val action: String
                if (SdkChecks.supportsDetailSettings) {
                    action = "android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS"
                } else if (SdkChecks.hasListenerSettings) {
                    action = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
                } else {
                    action = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
                }
                val intent = Intent(action).addNewTaskFlagsDefault()
                // Only the detail-settings screen takes the component as an extra. The other
                // screens get it through fragment arguments.
                if (SdkChecks.supportsDetailSettings) {
                    intent.putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME", flat)
                } else {
                    intent.putFragmentArgs(flat)
                }
                intent.addNewTaskFlagsDefault().setSourceBounds(view?.getScreenBounds())
                val opts = LaunchAnimations.makeOptions(view) ?: LaunchAnimations.defaultOptions(context)

                try {
                    context.startActivity(intent, opts)
                } catch (e: ActivityNotFoundException) {
                    context.showMessage(R.string.msgNotificationSettings)
                } catch (e: Exception) {
                    context.showError(2131820790, e)
                }
            }
            // This is logged whether or not an activity was started.
            dialog.host.analytics.logEvent("notif_dialog_positive")
        }

        @JvmStatic
        fun showAccessDialog(dialog: NotificationAccessDialog) {
            dialog.host.dialogManager.show(listener = SettingsDialogListener(dialog))
        }
    }

    val context: Context = host.context
}
