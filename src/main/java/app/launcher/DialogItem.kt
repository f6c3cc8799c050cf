/*
 * A RecyclerView adapter whose view type is each row's layout resource, so rows of different
 * layouts share one list. Binding fills whichever of title, summary, icon and checkbox the layout
 * has. A selectable row can load its icon in a coroutine of the adapter's own main scope, and the
 * holder tracks that job so a recycled holder drops the old load. A click changes selection in
 * place, runs the row's callback, rebinds the whole list and then calls the adapter-wide callback;
 * getSelection reads the selected ids back.
 */
package app.launcher

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The rows of a selection sheet. A tap on a selectable row selects it (the only one, in single
 * choice) or toggles it; a tap on a button row runs its callback.
 */
class DialogItem<ItemId>(
    items: List<DialogItemBase>,
    private val onItemClick: () -> Any?,
    private val onButtonClick: () -> Any?,
    private val singleChoice: Boolean
) : RecyclerView.Adapter<DialogItem.Holder>() {
    /**
     * Replaced as a whole by setItems; rows are read from the list the caller passed.
     */
    private var items: List<DialogItemBase> = items
    private val scope = MainScope()

    fun setItems(list: List<DialogItemBase>) {
        items = list
        // Rebinds every row, since the new list may differ anywhere.
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun getSelection(): Collection<ItemId> =
        items.filterIsInstance<SelectableItem>().filter { it.selected }.map { it.id as ItemId }

    override fun getItemCount(): Int = items.size

    /**
     * The layout resource doubles as the view type, which is why onCreateViewHolder inflates
     * viewType directly.
     */
    override fun getItemViewType(position: Int): Int = items[position].layoutRes

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title?.text = item.text
        // Cancels a load started for the row this holder showed before, so an old icon cannot land
        // on the new row.
        holder.iconJob?.cancel()
        if (item is SelectableItem) {
            // A row with no typeface gets back the one the layout had when the holder was created.
            holder.title?.typeface = item.typeface ?: holder.defaultTypeface
            holder.summary?.text = item.description
            // With no description the summary line is hidden, not left blank.
            holder.summary?.visibility = if (item.description == null) View.GONE else View.VISIBLE
            holder.checkbox?.isChecked = item.selected
            // Cleared first, so a recycled holder shows no stale icon while the new one loads.
            holder.icon?.setImageDrawable(null)
            @Suppress("UNCHECKED_CAST")
            val loader = item.icon as (suspend () -> Drawable?)?
            if (loader != null && holder.icon != null) {
                // Runs on the main thread, so the drawable is set there once the loader returns.
                holder.iconJob = scope.launch { holder.icon.setImageDrawable(loader()) }
            }
        } else if (item is ActionItem) {
            // Set synchronously; a null icon clears the view.
            holder.icon?.setImageDrawable(item.icon)
        }
        holder.itemView.setOnClickListener { onClick(item, it) }
    }

    private fun onClick(item: DialogItemBase, view: View) {
        if (item is SelectableItem) {
            if (singleChoice) {
                // Single choice selects exactly the tapped row and clears the rest, so tapping a
                // row that is already selected keeps it selected.
                items.forEach { if (it is SelectableItem) it.selected = it === item }
            } else {
                // Multiple choice flips only the tapped row, for example from selected to not
                // selected.
                item.selected = !item.selected
            }
            // Runs after the selection has changed, so the callback sees the new state.
            item.onClick?.invoke(item, view)
            // A full rebind updates the checkboxes of the other rows that single choice cleared.
            notifyDataSetChanged()
            onItemClick()
        } else if (item is ActionItem) {
            item.callback?.invoke(view)
            onButtonClick()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancels icon loads still running when the list lets go of the adapter.
        scope.cancel()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView? = view.findViewById(R.id.title)
        val summary: TextView? = view.findViewById(R.id.summary)
        val icon: ImageView? = view.findViewById(R.id.icon)
        val checkbox: CompoundButton? = view.findViewById(R.id.checkbox)
        /**
         * Taken from the freshly inflated layout, before any row sets its own typeface.
         */
        val defaultTypeface: Typeface? = title?.typeface
        /**
         * The icon load started for this holder's current row, if any.
         */
        var iconJob: Job? = null
    }

    /**
     * Base of every row type; layoutRes picks the row's layout and view type.
     */
    abstract class DialogItemBase(@JvmField val text: CharSequence?, @JvmField val index: Int, @JvmField val layoutRes: Int)

    /**
     * Binds only its text.
     */
    class HeaderItem(text: CharSequence?, index: Int, layoutRes: Int) : DialogItemBase(text, index, layoutRes)

    /**
     * callback gets the tapped view; after it runs, the adapter's onButtonClick runs.
     */
    class ActionItem(text: CharSequence?, index: Int, layoutRes: Int, @JvmField val callback: Function1<in View, *>?) :
        DialogItemBase(text, index, layoutRes) {
        @JvmField
        var icon: Drawable? = null
    }

    /**
     * icon is an async loader, a `suspend () -> Drawable?`; onClick runs when the row is tapped.
     */
    class SelectableItem(
        text: CharSequence?,
        @JvmField val description: CharSequence?,
        @JvmField val icon: Function1<*, *>?,
        @JvmField val onClick: Function2<SelectableItem, View, Any?>?,
        index: Int,
        @JvmField val id: Any?,
        @JvmField var selected: Boolean,
        layoutRes: Int,
        @JvmField val second: Boolean
    ) : DialogItemBase(text, index, layoutRes) {
        @JvmField
        var typeface: Typeface? = null

        fun asSelected(): SelectableItem =
            SelectableItem(text, description, icon, onClick, index, id, true, layoutRes, second).also {
                it.typeface = typeface
            }
    }
}
