/*
 * Gives dialog presenters an inflater from the host activity and a one-shot hook after the host
 * container's next layout pass. Subclasses name the layout and the container it goes into.
 * Destroying the presenter runs hideAnimated.
 */
package app.launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * A dialog whose layout is inflated into a container; onGlobalLayout runs once after the host's
 * container is next laid out.
 */
abstract class BaseDialog<DM : DialogBase>(scope: ComposeScope, dialog: DM) : DialogPresenter<DM>(scope, dialog) {
    @JvmField
    val inflater: LayoutInflater = LayoutInflater.from(scope.activity)

    abstract val layoutRes: Int
    abstract val container: ViewGroup

    init {
        // Subclass properties are not set yet here, so only the host's container is touched.
        val observer = scope.container.viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first keeps the hook to a single call, however many
                // layouts follow.
                scope.container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                this@BaseDialog.onGlobalLayout()
            }
        })
    }

    open fun inflateLayout(): View {
        // Inflated against the container so its LayoutParams (and a CoordinatorLayout behavior) apply.
        val view = inflater.inflate(layoutRes, container, false)
        // Added by hand, because inflate was told not to attach.
        container.addView(view)
        return view
    }

    open fun hideAnimated() {}

    open fun onGlobalLayout() {}

    override fun onDestroy() = hideAnimated()
}
