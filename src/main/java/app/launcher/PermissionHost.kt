/*
 * Holds the button action of the permission explanation dialog and a helper that starts activities
 * from any context.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.view.View
import kotlinx.coroutines.launch

/**
 * The button of a refused permission's explanation: asks again in the dialog's scope
 * (PermissionSettingsJob).
 */
class PermissionHost(@JvmField val info: PermissionInfo) : (MessageDialogView, View) -> Unit {
    override fun invoke(dialog: MessageDialogView, view: View) {
        // The job runs in the dialog's scope, so it is cancelled together with that scope.
        dialog.scope.launch { PermissionSettingsJob(this@PermissionHost, dialog)() }
    }
}

/**
 * Starts the activity from any context; a missing one is logged, not thrown.
 */
fun Context.safeStartIntent(intent: Intent) {
    try {
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        ErrorLogger.log(e)
    }
}
