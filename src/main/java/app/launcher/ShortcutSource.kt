package app.launcher

import android.content.ComponentName
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Drawable

/**
 * A shortcut that an app publishes, as LauncherApps returns it.
 */
class ShortcutSource(val host: ActionHost, val watcher: ShortcutWatcher, val info: ShortcutInfo) {
    val primaryText: CharSequence? get() = info.longLabel
    val secondaryText: CharSequence? get() = info.shortLabel
    val label: CharSequence? get() = info.longLabel ?: info.shortLabel
    val shortLabel: String? get() = info.shortLabel?.toString()
    val packageName: String get() = info.`package`
    val componentName: ComponentName? get() = info.activity
    val serialNumber: Long get() = host.userManager.getSerial(info.userHandle)
    val isDynamic: Boolean get() = info.isDynamic
    val isEnabled: Boolean get() = info.isEnabled
    val isDeclared: Boolean get() = info.isDeclaredInManifest
    val rank: Int get() = info.rank
    val categories: Set<String>? get() = info.categories
    val lastModified: Long get() = info.lastChangedTimestamp

    fun getIconForDensity(density: Int): Drawable? = watcher.launcherApps.getShortcutIconDrawable(info, density)
}
