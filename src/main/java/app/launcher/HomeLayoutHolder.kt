/*
 * Looks up the panel's views once from rootView and exposes them as fields for Java callers. On
 * construction it gives the notification list a vertical linear layout. It also registers a focus
 * listener on the whole view tree. On every focus change in the tree, that listener writes FOCUSED
 * or UNFOCUSED into the tracker's status flow.
 */
package app.launcher

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.ui.MaxLinearLayout

/**
 * The home screen's item panel (layout quick_reply): the views QuickReplyController shows an
 * item's notifications, reply field and widget slider in. It tells [replyStatus] when the reply
 * field takes or loses the focus.
 */
class HomeLayoutHolder(@JvmField val rootView: View, replyStatus: ReplyStatus.Tracker) {
    @JvmField
    val contentLayout: MaxLinearLayout = rootView.findViewById(R.id.contentLayout)
    @JvmField
    val recyclerView: RecyclerView = rootView.findViewById(R.id.notificationList)
    @JvmField
    val replyInput: EditText = rootView.findViewById(R.id.replyInput)
    @JvmField
    val toolbar: View = rootView.findViewById(R.id.toolbar)
    /**
     * Starts false; nothing in this class changes it.
     */
    @JvmField
    var revealed = false

    init {
        recyclerView.layoutManager = LinearLayoutManager(rootView.context)
        // The listener sees every focus move in the window, so a move between two other views
        // writes UNFOCUSED again.
        rootView.viewTreeObserver.addOnGlobalFocusChangeListener { _, focused ->
            replyStatus.statusFlow.value = if (focused === replyInput) ReplyStatus.FOCUSED else ReplyStatus.UNFOCUSED
        }
    }
}
