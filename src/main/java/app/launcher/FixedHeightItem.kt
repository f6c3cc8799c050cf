/*
 * A list item of fixed pixel height spanning two columns. bind applies the height to the holder's
 * view, and equality adds the height to the parent's comparison.
 */
package app.launcher

import java.util.Objects

open class FixedHeightItem : ActionTarget, ItemBinder {
    private val height: Int
    override val spanSize: Int = 2
    private val fullSpan: Boolean = true

    constructor(parent: ActionHost, type: Int, id: Long, height: Int) : super(parent, type, id) {
        this.height = height
    }

    constructor(parent: ActionHost, height: Int) : super(parent, 1, ItemsHelper.getItemId()) {
        this.height = height
    }

    /**
     * Layout params are replaced only when the view's current height differs, which avoids
     * requesting a new layout on every bind.
     */
    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        if (holder.itemView.height != height) {
            holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                this.height = this@FixedHeightItem.height
            }
        }
    }

    fun isSelectable(other: ActionTarget): Boolean {
        return equals(other)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FixedHeightItem) return false
        if (!super.equals(other)) return false

        return height == other.height
    }

    /**
     * Hashes the height only; equal items share a height, so this stays consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(height)
    }

    fun getPriority(): Int {
        return 0
    }

    override fun toString(): String {
        return "HQbuyBSzdNwcUg"
    }

    override fun setExpanded(expanded: Boolean) {
    }
}
