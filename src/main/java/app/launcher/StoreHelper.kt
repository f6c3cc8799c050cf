/*
 * Stateless singleton whose helpers query the package manager or resources afresh on every call.
 * The notification dot is mutated so that tinting one row's dot leaves other dots from the same
 * resource unchanged. The !! throws if the resource cannot be loaded.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat

/**
 * App-wide helpers reached through one shared instance: the choice of the home app (whether this
 * launcher is the default one, and the system screen where it is chosen) and the notification dot.
 */
object StoreHelper {
    fun isDefaultHome(context: Context): Boolean {
        val info = context.packageManager.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
        // True only when the activity that resolves the home intent belongs to this package. A
        // null resolve gives false.
        return info?.activityInfo != null && context.packageName == info.activityInfo.packageName
    }

    fun openHomeSettings(context: Context, anchor: View?) {
        val intent = AppUtilsKt.addNewTaskFlagsDefault(Intent(Settings.ACTION_HOME_SETTINGS), false, 1)
        try {
            context.startActivity(intent, ActivityOptionsHelper.makeOptions(anchor))
        } catch (e: ActivityNotFoundException) {
            // A device without a home-settings screen gets an error toast instead of a crash.
            context.showToast(R.string.app_internal_error_info, context, 0)
        }
    }

    /**
     * A new notification dot, ready to be tinted for one row.
     */
    fun newNotificationDot(context: Context): Drawable =
        ContextCompat.getDrawable(context, R.drawable.notification_dot)!!.mutate()
}
