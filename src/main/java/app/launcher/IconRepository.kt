/*
 * Resolves an item's icon in two stages. loadIcon finds the raw drawable, and resolveIcon passes
 * it through the shape manager's icon pack loader for the item's user. Only app items get an icon,
 * so any other item yields null at both stages.
 */
package app.launcher

import android.graphics.drawable.Drawable

/**
 * Where the icons of the apps come from: the activity's own icon at the density of the icon size
 * setting, or the drawable that the chosen icon pack has for the activity.
 */
class IconRepository(private val host: ActionHost) {
    /**
     * The icon of an installed app before it is shaped; null for other items and for an activity
     * that is no longer installed.
     */
    fun loadIcon(item: LaunchableItem): Drawable? = if (item is AppInfoActionItem) loadIcon(item.appInfo) else null

    /**
     * Tries three sources in order and returns the first hit. First comes a custom icon stored for
     * this component, then the active icon pack's drawable, then the launcher activity's own icon
     * at the shape manager's dpi.
     */
    fun loadIcon(key: ComponentKey): Drawable? {
        val shapeManager = host.iconShapeManager
        IconPickerHost.findEntry(host, key)?.customIcon?.let { IconSource.load(host.context, it) }?.let { return it }
        shapeManager.getIconPack()?.getIcon(key.componentName)?.let { return it }
        val info = host.shortcutWatcher.findLauncherActivity(key) ?: return null
        return info.getIcon(shapeManager.iconDpi)
    }

    /**
     * The icon as the list shows it: sized, shaped and badged for the item's user.
     */
    fun resolveIcon(item: LaunchableItem): Drawable? {
        val icon = loadIcon(item) ?: return null
        return host.iconShapeManager.createIconPackLoader().load(icon, item.packageKey.user)
    }
}
