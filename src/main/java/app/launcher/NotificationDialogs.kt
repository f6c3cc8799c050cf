/*
 * Supplies three builder callbacks for ConfirmationDialog. Each sets a title and message, then a
 * positive and a cancel button through setButtonResources. The first positive button defers to
 * NotificationAccessDialog.openNotificationSettings, the second opens the notification settings
 * screen with a fallback chain, and the third opens the given link through UrlOpener.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import android.view.View

/**
 * Asks for notification access: the positive button turns the dots on and opens the system's
 * notification-access screen for the listener.
 */
class NotificationPermissionDialog(private val dialog: NotificationAccessDialog) : (ConfirmationDialog.Builder) -> Unit {
    /**
     * The positive button passes the dialog's own host and the tapped view on to
     * openNotificationSettings.
     */
    override fun invoke(builder: ConfirmationDialog.Builder) {
        builder.setTitle(R.string.prompt_notification_dots)
        builder.setMessageResource(R.string.notification_access_message)
        ConfirmationDialog.Builder.setButtonResources(builder, R.string.notification_access_grant, R.string.dialog_cancel, 0,
            { _: MessageDialogView, view: View -> NotificationAccessDialog.openNotificationSettings(dialog, dialog.host, view) }, 4)
    }
}

/**
 * Tells that the system has switched notification dots off, and opens its notification settings,
 * where they are switched on again.
 */
class BadgeSettingsDialog(private val dialog: NotificationAccessDialog) : (ConfirmationDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmationDialog.Builder) {
        builder.setTitle(R.string.prompt_notification_access)
        builder.setMessageResource(R.string.notification_badging_message)
        ConfirmationDialog.Builder.setButtonResources(builder, R.string.notification_badging_open, R.string.dialog_cancel, 0,
            { _: MessageDialogView, view: View -> openSystemSettings(view) }, 4)
    }

    private fun openSystemSettings(view: View) {
        val context = dialog.context
        val intent = Intent("android.settings.NOTIFICATION_SETTINGS")
        intent.prepareLaunchIntent(false, 1, view)
        try {
            // Only this first launch passes activity options built from view; if no activity
            // handles the action, ActivityNotFoundException moves control to the general settings
            // screen, which is started without options.
            context.startActivity(intent, ActivityOptionsHelper.makeOptions(view))
        } catch (e: ActivityNotFoundException) {
            // Without a notification screen of its own, the system's settings are the way there.
            val settings = Intent(Settings.ACTION_SETTINGS)
            settings.prepareLaunchIntent(false, 1, view)
            try {
                context.startActivity(settings)
            } catch (e: ActivityNotFoundException) {
                // When neither screen can be started, a toast is the only feedback and no
                // exception leaves this method.
                context.showToast(R.string.msgNotificationSettings)
            }
        }
    }
}

/**
 * Explains that the system stopped the notification listener, with a link to the page that tells
 * how to keep it running on this maker's phones.
 */
class NotificationBrokenDialog(
    private val dialog: NotificationAccessDialog,
    private val message: CharSequence,
    private val link: String,
) : (ConfirmationDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmationDialog.Builder) {
        builder.setTitle(R.string.prompt_notification_killed)
        // The message is the CharSequence given to the constructor, set as text rather than as a
        // resource id.
        builder.messageText = message
        ConfirmationDialog.Builder.setButtonResources(builder, R.string.label_open_link, R.string.dialog_cancel, 0,
            { _: MessageDialogView, _: View -> UrlOpener.openUrl(dialog.context, link) }, 4)
    }
}
