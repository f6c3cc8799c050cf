package app.launcher

import android.view.View
import kotlinx.coroutines.delay

/**
 * Waits 500 ms when the state is on, then runs the view animation.
 */
private suspend fun animateView(widget: CalendarWidgetView, anchorView: View) {
    // Waits 500 ms only when enabled; otherwise the animation starts immediately.
    if (widget.state.enabled) delay(500)
    ViewAnimations.animate(widget.state.config.animationTarget, anchorView, widget.visible)
}

/**
 * A calendar widget's view as its reveal reads it: whether it waits before animating, the view it
 * animates, and whether it is to show or hide. (The sheet's widget row is CalendarWidgetHost.)
 */
class CalendarWidgetView(@JvmField val state: State, @JvmField val visible: Boolean) {
    class State(@JvmField val enabled: Boolean, @JvmField val config: Config)

    class Config(@JvmField val animationTarget: View)
}
