/*
 * Base type for the rows of the home list: the adapter picks holders by the view type and diffs by
 * the item id, while subclasses override the hooks for binding, clicks, moves and comparison.
 * Every hook here does nothing or returns a neutral value, so a plain instance is an inert row.
 */
package app.launcher

import android.content.Context
import android.view.View

/**
 * One row of the home list. The adapter reads [viewType] to pick the holder, and [itemId] as the
 * stable id; the row binds itself and handles its clicks.
 */
open class ActionTarget(@JvmField val host: ActionHost, type: Int, id: Long = ItemsHelper.getItemId()) {
    /**
     * Equality and the hash code rest on this value alone, together with the class.
     */
    @JvmField val viewType: Int = type
    @JvmField val itemId: Long = id
    @JvmField val context: Context = host.context
    @JvmField var flags: Int = 0
    /** The row shows its icon alone (the home screen's hidden-labels setting). */
    @JvmField var hideLabels: Boolean = false

    /**
     * Mask bit 4 means the id takes its default, a newly generated one.
     */
    constructor(host: ActionHost, type: Int, id: Long, mask: Int) : this(host, type, if (mask and 4 != 0) ItemsHelper.getItemId() else id)

    open fun bind(holder: HomeItemAdapter.BaseHolder) {}

    open fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) {}

    open fun onItemLongClick(holder: HomeItemAdapter.BaseHolder, view: View): Boolean = false

    open fun onItemMoved(from: Int, to: Int) {}

    /**
     * Both checks fall back to equals, so any two rows of the same class and view type count as
     * the same item with the same content unless a subclass narrows them.
     */
    open fun isSameItem(other: ActionTarget): Boolean = equals(other)

    open fun isContentSame(other: ActionTarget): Boolean = equals(other)

    open fun getFlags(): Int = flags

    /**
     * The number of grid columns the row takes; 1 fills a single cell.
     */
    open val spanSize: Int get() = 1

    open fun getViewType(): Int = viewType

    /**
     * The section the row belongs to, or null.
     */
    open fun getSortKey(): DiffGroup? = null

    open fun setExpanded(marked: Boolean) {}

    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass && (other as ActionTarget).viewType == viewType

    override fun hashCode(): Int = viewType
}
