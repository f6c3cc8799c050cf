package app.launcher

import android.view.View
import kotlinx.coroutines.delay

/**
 * 상태가 켜져 있으면 500ms 기다린 뒤 뷰 애니메이션 실행
 */
private suspend fun ViewAnimationCoroutine(widget: CalendarWidgetHost, anchorView: View) {
    // Waits 500 ms only when enabled; otherwise the animation starts immediately.
    if (widget.state.enabled) delay(500)
    ViewAnimations.animate(widget.state.config.animationTarget, anchorView, widget.visible)
}
