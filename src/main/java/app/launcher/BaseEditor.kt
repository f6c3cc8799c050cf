/*
 * Inflates one layout into the host's container at construction. Taps on the dim view dismiss the
 * editor, drag events come from the frame, and the home list's scroll metrics feed relayout. Its
 * coroutines run in an EditorScope whose job is a child of the host's. When the dialog is an
 * ActionPopup, a finger dragged over its two lists selects the row beneath it, and lifting the
 * finger activates that row. finish cancels the scope, unregisters from scroll info and removes
 * the root view.
 */
package app.launcher

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A dialog that shows an editor panel over the host's screen. Its layout holds the [dragFrame]
 * (optional), the [dimView] behind the panel and the [panel] itself. It follows the home list's
 * metrics while shown and runs its work in [editorScope]; [finish] takes it off the screen.
 */
abstract class BaseEditor<S : DialogBase>(scope: ComposeScope, @JvmField val state: S, override val layoutRes: Int)
    : BaseDialog<S>(scope, state), ScrollInfo.ScrollListener, DragFrame.Listener {
    override val container: ViewGroup get() = scope.container

    /**
     * Inflated in a property initialiser. layoutRes comes from the constructor and container reads
     * scope.container, so both are ready at this point.
     */
    @JvmField val rootView: View = inflateLayout()
    @JvmField val dragFrame: DragFrame? = rootView.findViewById(R.id.drag_frame)
    @JvmField val dimView: View = rootView.findViewById(R.id.dim_view)
    @JvmField val panel: View = rootView.findViewById(R.id.panel)
    @JvmField var dismissing = false
    @JvmField val editorScope = EditorScope(scope.coroutineContext)

    init {
        // A tap beside the panel closes the editor.
        dimView.setOnClickListener { dismiss() }
        dragFrame?.listeners?.add(this)
        // finish takes this listener off again.
        context.scrollInfo.listeners.add(this)
    }

    override fun onItemChanged(info: ScrollInfo) = relayout(info)

    /**
     * The home list's metrics changed while the editor is shown.
     */
    open fun relayout(info: ScrollInfo) {}

    fun showActions(visible: Boolean) {
        rootView.findViewById<View>(R.id.children_secondary).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A finger that was handed over to the popup selects the row it is on; lifting it activates
     * that row.
     */
    override fun onDrag(event: MotionEvent) {
        val popup = state as? ActionPopup ?: return
        // The selection is rebuilt on every event, so it holds only the rows under the finger now:
        // at most one per list.
        popup.selection.items.clear()
        for (id in intArrayOf(R.id.children, R.id.children_secondary)) {
            val list = rootView.findViewById<RecyclerView>(id)
            // findChildViewUnder expects coordinates in the list's own frame, so the raw screen
            // point is shifted by the list's screen origin. For example, rawX 300 with the list at
            // x 100 probes x 200.
            val origin = IntArray(2)
            list.getLocationOnScreen(origin)
            val view = list.findChildViewUnder(event.rawX - origin[0], event.rawY - origin[1]) ?: continue
            val holder = list.getChildViewHolder(view) as HomeItemAdapter.BaseHolder
            // getOrNull skips a holder whose position is NO_POSITION (-1) or outside the adapter's
            // items.
            val row = (list.adapter as ActionMenuAdapter).items.getOrNull(holder.bindingAdapterPosition) ?: continue
            popup.selection.items.add(row)
            // Only ACTION_UP activates a row; every other event only updates the selection.
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                row.onItemClick(holder, view)
            }
        }
    }

    /**
     * Takes the editor's views off the screen and stops its work, once it is hidden.
     */
    fun finish() {
        editorScope.cancel()
        context.scrollInfo.listeners.remove(this)
        container.removeView(rootView)
    }
}

/**
 * The coroutines of one editor, children of its host's, cancelled with the editor.
 */
class EditorScope(parent: CoroutineContext) : CoroutineScope {
    /**
     * Job(parent[Job]) makes a child job. Cancelling the host's scope cancels the editor's, but
     * cancelling the editor's leaves the host's running. If parent has no Job, this becomes a root
     * job.
     */
    override val coroutineContext: CoroutineContext = parent + Job(parent[Job])

    /**
     * Each call wraps the context in a fresh CoroutineScope, but all launches share the editor's
     * job, so one cancel reaches them all.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(coroutineContext).launch(block = block)
}

/**
 * The keyboard of the host activity.
 */
fun ComposeScope.inputMethodManager(): InputMethodManager =
    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
