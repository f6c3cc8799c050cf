/*
 * Callback taking the changed item, its pinned flag and its selection.
 */
package app.launcher

/**
 * Told when the user checks or unchecks an item of an editor page.
 */
interface SelectionListener {
    fun onItemChanged(item: LaunchableItem, pinned: Boolean, state: SelectionState)
}
