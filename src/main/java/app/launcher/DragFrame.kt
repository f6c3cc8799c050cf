/*
 * follow puts a touch listener on the target's view. The listener passes each event to every
 * registered listener and consumes it, and on ACTION_UP or ACTION_CANCEL it removes itself.
 */
package app.launcher

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The frame of a popup that takes over a touch going on elsewhere: each further event of it is
 * told to the listeners, in screen coordinates, until the finger lifts.
 */
class DragFrame(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val listeners = ArrayList<Listener>()

    interface Listener {
        fun onDrag(event: MotionEvent)
    }

    fun follow(target: TouchTarget) {
        target.view.setOnTouchListener { view, event ->
            for (listener in ArrayList(listeners)) {
                listener.onDrag(event)
            }
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                view.setOnTouchListener(null)
            }
            // Returning true consumes the event, so the view itself never handles it.
            true
        }
    }
}
