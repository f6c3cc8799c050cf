/*
 * An abstract LaunchableItem keyed by the package and user of a component; its id takes the low 16
 * bits of the component name's hash, so 0x12345678 gives 0x5678. Its label serves as both titles
 * and as the sort key. ConfigActivity supplies a launcher activity's icon and label, and when
 * activated it starts that activity with ACTION_CREATE_SHORTCUT for a result.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.LauncherActivityInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

/**
 * An entry that makes a new item instead of opening one: an app's activity that creates a
 * shortcut. Popups list these beside the app's shortcuts.
 */
abstract class FolderItem(host: ActionHost, @JvmField val appInfo: ComponentKey, title: String)
    : LaunchableItem(host, PackageUserKey(appInfo.packageName, appInfo.user), InfoId(appInfo.componentName.hashCode() and 0xffff, 5),
        title, title, null, 0, LabelSortKey(title), 0, 0) {

    /**
     * A create-shortcut activity of an app; the home screen starts it and gets the new shortcut
     * back as the activity's result.
     */
    class ConfigActivity(host: ActionHost, @JvmField val activityInfo: LauncherActivityInfo)
        : FolderItem(host, ComponentKey(PackageUserKey(activityInfo.componentName.packageName, activityInfo.user), activityInfo.componentName),
            activityInfo.label.toString()) {
        /**
         * getIcon(0) asks for the icon at the default density.
         */
        override fun loadDrawable(): Drawable = activityInfo.getIcon(0)

        override fun activate(context: ActionHost, view: View?, target: ActionTarget?, options: Bundle?) {
            // With no activity to start from, activation does nothing.
            val activity = context.activity ?: return
            try {
                // The result comes back to the activity under REQUEST_SHORTCUTS, so that code must
                // differ from the activity's other request codes.
                activity.startActivityForResult(Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(appInfo.componentName), REQUEST_SHORTCUTS)
            } catch (e: ActivityNotFoundException) {
                // A component that no longer exists shows a toast instead of crashing.
                activity.showToast(R.string.app_not_found)
            }
        }
    }

    companion object {
        /**
         * The request code of the shortcut presenter, which takes the result.
         */
        const val REQUEST_SHORTCUTS = 5402
    }
}
