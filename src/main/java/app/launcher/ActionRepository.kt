/*
 * Reads fresh from LauncherApps or the shortcut presenter on every call; nothing is cached.
 * Non-app items and items without a user get no children, and so do all items below Android O,
 * where the list of shortcut-config activities is unavailable.
 */
package app.launcher

import android.content.pm.LauncherActivityInfo
import android.content.pm.ShortcutInfo
import android.view.View

/**
 * What an item's popup lists, read from LauncherApps: the item's actions, its children (the
 * app's create-shortcut activities), the activity behind a child and the app's shortcuts. The
 * host reaches it as actionRepository and as infoLoader.
 */
class ActionRepository(val host: ActionHost) {
    /**
     * The action rows: an installed app may be uninstalled, unless the popup only shows.
     */
    fun loadActions(item: LaunchableItem, editable: Boolean): List<ActionTarget> {
        val actions = ArrayList<ActionTarget>()
        if (editable && item is AppInfoActionItem) {
            // The action captures the item and removes it through this host when it runs.
            actions.add(Action(host, R.string.action_uninstall, R.drawable.action_uninstall) { item.removeFrom(host) })
        }
        return actions
    }

    fun loadChildren(item: LaunchableItem, asActions: Boolean): List<LaunchableItem> {
        val user = item.packageKey.user
        if (item !is AppInfoActionItem || user == null || !SdkLevels.atLeastO) {
            return emptyList()
        }
        // The app's shortcuts first, then the activities that create one.
        return host.shortcutPresenter.getShortcuts(host, item, asActions) + try {
            host.shortcutWatcher.launcherApps.getShortcutConfigActivityList(item.packageKey.packageName, user).map { FolderItem.ConfigActivity(host, it) }
        } catch (e: SecurityException) {
            emptyList()
        }
    }

    /**
     * The activity a child opens, for the children that are activities.
     */
    fun loadInfo(item: LaunchableItem): LauncherActivityInfo? = (item as? FolderItem.ConfigActivity)?.activityInfo

    /**
     * The app's shortcuts that the query's flags match (2: the pinned ones); none where the
     * launcher may not read shortcuts.
     */
    fun loadEntries(host: ActionHost, item: LaunchableItem, options: QueryOptions): List<ShortcutInfo> {
        // An item with no user gets no shortcuts, as it gets no children in loadChildren.
        val user = item.packageKey.user ?: return emptyList()
        // options.mode is passed as the query flags, and each result is reduced to its
        // ShortcutInfo.
        return host.shortcutWatcher.queryShortcuts(options.mode, item.packageKey.packageName, user).map { it.info }
    }

    /**
     * An action row: an icon and a title; a tap runs the action.
     */
    class Action(host: ActionHost, val titleRes: Int, val iconRes: Int, val run: () -> Unit) : ActionTarget(host, 26) {
        override fun bind(holder: HomeItemAdapter.BaseHolder) {
            // Only LauncherView holders are filled; any other holder keeps whatever it showed
            // before.
            if (holder is LauncherView) {
                holder.titleView.setText(titleRes)
                holder.setIcon(context.getDrawable(iconRes))
            }
        }

        override fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) = run()

        /**
         * Rows match by title resource alone, so two actions with the same title count as the same
         * row.
         */
        override fun isSameItem(other: ActionTarget) = other is Action && other.titleRes == titleRes
    }
}
