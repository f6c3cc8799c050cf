/*
 * Fills the shared list dialog layout. It gives the list a vertical layout manager, sets the
 * title, shows or hides the summary, and shows the drag handle only when the builder asks for it.
 * Both the sheet and its content get hardware layers. When the sheet's animation finishes,
 * onItemsLoaded runs if loading is still true.
 */
package app.launcher

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A bottom sheet with a title, an optional summary and a list. Closing it through requestLoad
 * reports the selection first.
 */
abstract class BaseListSheet<DM : SelectionDialogBuilder<*>>(
    scope: ComposeScope, dialog: DM, title: CharSequence, summary: CharSequence?
) : BaseBottomSheet<DM>(scope, dialog, R.layout.dialog_list) {
    @JvmField
    val rootView: View = sheet

    @JvmField
    val contentView: View = sheet.findViewById<View>(R.id.content)!!

    @JvmField
    val recyclerView: RecyclerView = sheet.findViewById<RecyclerView>(R.id.list)!!

    @JvmField
    var loading = true

    init {
        recyclerView.layoutManager = LinearLayoutManager(scope.activity)
        sheet.findViewById<TextView>(R.id.title)!!.text = title
        val summaryView = sheet.findViewById<TextView>(R.id.summary)!!
        if (summary == null) {
            // With no summary the view is GONE, so it takes no space.
            summaryView.visibility = View.GONE
        } else {
            summaryView.text = summary
        }
        sheet.findViewById<View>(R.id.handle)!!.visibility = if (dialog.handle) View.VISIBLE else View.GONE
        rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun finishAnimation() {
        super.finishAnimation()
        // Once loading is set false, finishing the animation no longer calls onItemsLoaded.
        if (loading) {
            onItemsLoaded()
        }
    }

    open fun onItemsLoaded() {}

    open fun refreshItems() {}

    fun requestLoad() {
        // refreshItems runs before dismiss, so it sees the sheet before it starts closing.
        refreshItems()
        dismiss()
    }
}
