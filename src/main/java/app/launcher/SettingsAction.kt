/*
 * A row bound into launcher views. A tap activates next, with this row as the target and activity
 * options made from the tapped view.
 */
package app.launcher

import android.view.View

/**
 * A popup row for one of the item's children: its title and icon; a tap opens the child. Rows
 * are numbered in the order of the children.
 */
open class SettingsAction(
    host: ActionHost,
    val item: LaunchableItem,
    val next: LaunchableItem,
    val index: Int,
    filter: Boolean
) : ActionTarget(host, 12) {
    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        // Holders that are not LauncherView are left as they are.
        if (holder is LauncherView) {
            holder.titleView.text = next.title
            next.bindIcon(holder)
        }
    }

    override fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) {
        next.activate(host, view, this, ActivityOptionsHelper.makeOptions(view))
    }

    /**
     * Only next is compared, so rows for the same child count as the same even when their index or
     * parent item differs.
     */
    override fun isSameItem(other: ActionTarget) = other is SettingsAction && other.next == next
}
