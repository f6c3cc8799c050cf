/*
 * A click does not flip the mark. It sends the listener the item, the opposite of selected and the
 * state, and binding copies selected onto the holder's checkbox.
 */
package app.launcher

import android.view.View

/**
 * A checkable row of an editor page; a click asks the page to check or uncheck its item.
 */
class DiffItem(
    host: ActionHost,
    item: LaunchableItem,
    private val listener: SelectionListener,
    var selected: Boolean,
    id: Long,
    group: DiffGroup?,
    val state: SelectionState,
    @JvmField val draggable: Boolean
) : BaseItem(host, 10, item, id, group) {

    fun state(): SelectionState = state

    /**
     * Flips selected in place, so two calls restore the mark.
     */
    fun refresh() {
        selected = !selected
    }

    fun bindCheckable(holder: HomeItemAdapter.CheckableHolder) {
        holder.checkBox.isChecked = selected
    }

    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        super.bind(holder)
        // A holder of any other type makes this cast throw ClassCastException.
        bindCheckable(holder as HomeItemAdapter.CheckableHolder)
    }

    /** A row whose check mark changed is bound again. */
    override fun isContentSame(other: ActionTarget): Boolean =
        super.isContentSame(other) && selected == (other as DiffItem).selected

    override fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) {
        listener.onItemChanged(item, !selected, state)
    }
}
