/*
 * A launchable item built from a SesameShortcut for the current user. A null package name or plain
 * label is passed on as an empty string, and the label is also passed lowercased and as a
 * LabelSortKey. Its icon falls back to the first AppInfoActionItem in the repository with the same
 * package key.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import ninja.sesame.lib.bridge.v1.SesameShortcut

/**
 * A shortcut that the Sesame app offers, listed beside an app's own shortcuts. Opening it stores
 * it as a shortcut of the launcher first.
 */
class SesameShortcutItem(
    host: ActionHost,
    @JvmField val shortcut: SesameShortcut,
    id: Int,
    private val repository: AppRepository
) : LaunchableItem(
    host,
    PackageUserKey(shortcut.packageName ?: "", host.users.current),
    InfoId(id, 4),
    shortcut.plainLabel ?: "",
    (shortcut.plainLabel ?: "").lowercase(),
    null,
    0,
    LabelSortKey(shortcut.plainLabel ?: ""),
    0,
    0
) {
    /**
     * The view, target and options are ignored; the whole launch goes through the shortcut
     * presenter.
     */
    override fun activate(context: ActionHost, view: View?, target: ActionTarget?, options: Bundle?) {
        context.shortcutPresenter.launchShortcut(shortcut)
    }

    /**
     * The shortcut's own icon, else the icon of its app.
     */
    override fun loadDrawable(): Drawable? =
        ShortcutIcons.fromUri(launcher, shortcut.iconUri, null, null)
            ?: repository.children.firstOrNull { it is AppInfoActionItem && it.packageKey == packageKey }?.loadDrawable()
}
