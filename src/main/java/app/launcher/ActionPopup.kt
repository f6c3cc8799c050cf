/*
 * Holds the state of an item's long-press popup and creates its presenter. createPresenter builds
 * a DetailsEditor, keeps it and applies the expanded flag at once, so a setExpanded call made
 * before the presenter exists is not lost. After that, setExpanded forwards the flag directly.
 * attach forwards the touch only when follow is true and a presenter exists.
 */
package app.launcher

import android.content.pm.ShortcutInfo
import android.graphics.Point

/**
 * The popup of a long-pressed item: the item, the screen point it was pressed at, the rows of its
 * children and its actions, and its pinned shortcuts. DetailsEditor shows it. While a touch is
 * handed over to it, the row under the finger is selected and lifting the finger activates it.
 */
class ActionPopup(
    val host: ActionHost,
    val item: LaunchableItem,
    val children: List<LaunchableItem>,
    val pressPoint: Point,
    val showing: Boolean,
    val readOnly: Boolean,
    val actions: List<ActionTarget>,
    val shortcuts: List<ShortcutInfo>,
    val rows: List<ActionTarget>
) : DialogBase() {
    val selection = Selection()
    var dragging = false
    private var expanded = true
    /**
     * Null until createPresenter runs; every use goes through ?. so calls made before then do
     * nothing.
     */
    private var editor: DetailsEditor? = null

    /**
     * The rows the dragging finger is on; the last one is the current one.
     */
    class Selection {
        val items = ArrayList<ActionTarget>()

        /**
         * Null when the finger is on no row.
         */
        fun current(): ActionTarget? = items.lastOrNull()
    }

    /**
     * The touch that is going on over [target] moves on to the popup's rows.
     */
    fun attach(target: TouchTarget, follow: Boolean) {
        if (follow) {
            editor?.dragFrame?.follow(target)
        }
    }

    /**
     * A collapsed popup shows only its children's rows, not its actions.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        editor?.showActions(expanded)
    }

    override fun createPresenter(scope: ComposeScope): DialogPresenter<*> = DetailsEditor(scope, this).also {
        editor = it
        it.showActions(expanded)
    }
}
