/*
 * Turns vertical nested over-scroll from a child list into an elastic vertical shift of the frame
 * and reports that shift to listeners. Scroll the list leaves unconsumed grows the drag, and a
 * reversed scroll first shrinks it in onNestedPreScroll. On release, onStopNestedScroll either
 * tells the listeners to dismiss or animates back and clears the drag state.
 */
package dralalio.launcher.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A frame that follows its list's over-scroll with an elastic drag; a drag past the threshold at
 * either end tells the listeners to dismiss.
 */
class ElasticDragDismissFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface Listener {
        fun onDragProgress(offset: Float, offsetPixels: Float, rawOffset: Float, rawOffsetPixels: Float)

        fun onDragDismissed()
    }

    val dismissListeners = ArrayList<Listener>()
    private val dismissDistance = 112 * resources.displayMetrics.density
    var dragDistance = 0f
    var draggingDown = false
    var draggingUp = false

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean =
        nestedScrollAxes and View.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // While dragged, scrolling back first takes the drag back.
        if ((draggingDown && dy > 0) || (draggingUp && dy < 0)) {
            dragBy(dy)
            // Claiming all of dy keeps the list still until the drag is undone.
            consumed[1] = dy
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        dragBy(dyUnconsumed)
    }

    override fun onStopNestedScroll(child: View) {
        // After a dismiss, the translation and the drag state are left as they are.
        if (abs(dragDistance) >= dismissDistance) {
            // Iterating a copy lets a listener remove itself while it is being called.
            for (listener in ArrayList(dismissListeners)) {
                listener.onDragDismissed()
            }
        } else {
            animate().translationY(0f).setDuration(200L).start()
            dragDistance = 0f
            draggingDown = false
            draggingUp = false
        }
    }

    private fun dragBy(scroll: Int) {
        if (scroll == 0) return
        // A pull down at the top arrives as negative unconsumed dy, so dragDistance grows
        // positive.
        dragDistance -= scroll
        draggingDown = dragDistance > 0
        draggingUp = dragDistance < 0
        // The frame moves less the farther it is dragged.
        val fraction = (abs(dragDistance) / dismissDistance).coerceAtMost(1f)
        // With a 112 px threshold, a 56 px drag gives a fraction of 0.5 and a shift of 56 × 0.75 =
        // 42 px; past the threshold the shift is half the distance.
        translationY = dragDistance * (1f - fraction / 2f)
        for (listener in ArrayList(dismissListeners)) {
            listener.onDragProgress(fraction, abs(dragDistance), abs(dragDistance) / dismissDistance, dragDistance)
        }
    }
}
