/*
 * A read-only view over a platform ShortcutInfo, where every property reads the info afresh. The
 * user serial is looked up through the host's user manager, and the icon is fetched through the
 * watcher's LauncherApps at a requested density.
 */
package app.launcher

import android.content.ComponentName
import android.content.pm.ShortcutInfo
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build

/**
 * A shortcut that an app publishes, as LauncherApps returns it.
 */
class ShortcutSource(val host: ActionHost, val watcher: ShortcutWatcher, val info: ShortcutInfo) {
    val primaryText: CharSequence? get() = info.longLabel
    val secondaryText: CharSequence? get() = info.shortLabel
    /**
     * The long label wins, and the short one is used only when no long label is set.
     */
    val label: CharSequence? get() = info.longLabel ?: info.shortLabel
    val shortLabel: String? get() = info.shortLabel?.toString()
    val packageName: String get() = info.`package`
    val id: String get() = info.id
    val componentName: ComponentName? get() = info.activity
    val serialNumber: Long get() = host.userManager.getSerial(info.userHandle)
    val isDynamic: Boolean get() = info.isDynamic
    val isEnabled: Boolean get() = info.isEnabled
    val isDeclared: Boolean get() = info.isDeclaredInManifest
    /**
     * Reports the platform's pinned state of the shortcut.
     */
    val isPersisted: Boolean get() = info.isPinned
    /**
     * Whether the app lets launchers show it.
     */
    val isPublic: Boolean get() = Build.VERSION.SDK_INT < 33 || !info.isExcludedFromSurfaces(ShortcutInfo.SURFACE_LAUNCHER)
    /**
     * The intents it starts; LauncherApps gives launchers none, they start it by its id.
     */
    val intents: Array<Intent> get() = info.intents ?: emptyArray()
    val rank: Int get() = info.rank
    /**
     * A missing category set reads as empty, never as null.
     */
    val categories: Set<String> get() = info.categories ?: emptySet()
    val lastModified: Long get() = info.lastChangedTimestamp

    /**
     * The density is passed on unchanged, and a null result means the shortcut has no icon.
     */
    fun getIconForDensity(density: Int): Drawable? = watcher.launcherApps.getShortcutIconDrawable(info, density)
}
