/*
 * Adapter that shows ResultItem rows: headers get view type 1 and the header layout, every other
 * row type 0, and each row binds and opens itself. setItems replaces the whole list and redraws
 * all rows.
 */
package app.launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The list of search results that the home list shows while search is open.
 */
class SearchResults(@JvmField val app: ActionHost) : RecyclerView.Adapter<SearchResults.ResultViewHolder>() {
    @JvmField
    var items: List<ResultItem> = emptyList()

    fun setItems(results: List<ResultItem>) {
        // Copying keeps the caller's list, such as the search task's shared one that it clears and
        // refills, from changing under the adapter.
        items = ArrayList(results)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only HeaderResult maps to type 1, matching the header layout chosen in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is HeaderResult) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(if (viewType == 1) R.layout.item_header else R.layout.item_row, parent, false)
        val holder = ResultViewHolder(app, view)
        // The listener is attached once per holder and resolves the row at click time, because a
        // recycled holder shows different rows. During a pending update the position is
        // NO_POSITION and the click is dropped.
        view.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                items[position].open(holder, view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        items[position].bind(holder)
    }

    class ResultViewHolder(host: ActionHost, @JvmField val content: View) : LauncherView(host, null, content, false, false)
}

/**
 * One row of the search results.
 */
abstract class ResultItem {
    abstract fun bind(holder: SearchResults.ResultViewHolder)

    open fun open(holder: SearchResults.ResultViewHolder, view: View?) {}
}

/**
 * The title above a group of results; opening it does nothing.
 */
class HeaderResult(@JvmField val title: CharSequence) : ResultItem() {
    override fun bind(holder: SearchResults.ResultViewHolder) {
        holder.titleView.text = title
        holder.setIcon(null)
    }
}

/**
 * A matching app: shown with its title and icon, launched when opened.
 */
class AppResult(@JvmField val app: ActionHost, @JvmField val item: LaunchableItem) : ResultItem() {
    override fun bind(holder: SearchResults.ResultViewHolder) {
        holder.titleView.text = item.title
        item.bindIcon(holder)
    }

    override fun open(holder: SearchResults.ResultViewHolder, view: View?) {
        item.activate(app, view)
    }
}
