/*
 * Extends DiffGroup with its own label text. ActionButton returns its model as its sort key, so an
 * editor's buttons group by model. Callback is how ActionBase subclasses report an item that an
 * action changed.
 */
package app.launcher

import android.graphics.drawable.Drawable

/**
 * A section shown with an icon instead of a letter, such as the home and settings entries of the
 * fast scrollbar.
 */
class ActionModel(val drawable: Drawable?, @JvmField val label: CharSequence, val trailingDrawable: Drawable? = null) : DiffGroup(2) {
    override fun getLabel(): CharSequence = label

    /**
     * Told the item that an action changed.
     */
    interface Callback {
        fun onResult(item: LaunchableItem)
    }
}
