/*
 * Shows one of the popup's two lists as RecyclerView rows. It uses the home list's holder factory
 * and each target's own view type and bind. It is also the holders' listener: a click runs the row
 * and closes the editor, and a long press does nothing.
 */
package app.launcher

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One list of a popup: the rows of its children, or (secondary) its actions, in the home list's
 * holders. A tap on a row runs it and closes the popup.
 */
class ActionMenuAdapter(
    val scope: ComposeScope,
    val editor: BaseEditor<*>,
    val state: ActionPopup,
    val secondary: Boolean
) : RecyclerView.Adapter<HomeItemAdapter.BaseHolder>(), HolderListener {
    val items: List<ActionTarget> = if (secondary) state.actions else state.rows

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeItemAdapter.BaseHolder =
        HomeItemAdapter.Companion.createViewHolder(editor.context, this, parent, viewType)

    override fun onBindViewHolder(holder: HomeItemAdapter.BaseHolder, position: Int) = items[position].bind(holder)

    override fun setClickListener(holder: HomeItemAdapter.BaseHolder, view: View) {
        view.setOnClickListener {
            // bindingAdapterPosition is -1 while a row is being removed or rebound; getOrNull then
            // returns null and the tap is ignored.
            val row = items.getOrNull(holder.bindingAdapterPosition)
            if (row != null) {
                row.onItemClick(holder, it)
                editor.dismiss()
            }
        }
    }

    override fun setLongClick(holder: HomeItemAdapter.BaseHolder, view: View) {}
}
