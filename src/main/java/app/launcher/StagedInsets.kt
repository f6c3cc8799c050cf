package app.launcher

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

// Staged stand-in for AppUtilsKt.setInsetsListener while AppUtilsKt is on pending.txt: the same
// job, for BaseBottomSheet. It goes when AppUtilsKt enters the build, and BaseBottomSheet's two
// calls then name AppUtilsKt.
object StagedInsets {
    @JvmStatic
    fun setInsetsListener(view: View, action: (View, WindowInsets, Rect, Rect) -> Unit) {
        val initialPadding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        val margins = view.layoutParams as? ViewGroup.MarginLayoutParams
        val initialMargins = if (margins != null) {
            Rect(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin)
        } else {
            Rect(0, 0, 0, 0)
        }
        view.setOnApplyWindowInsetsListener { target, insets ->
            action(target, insets, initialPadding, initialMargins)
            insets
        }
        if (view.isAttachedToWindow) {
            view.requestApplyInsets()
        } else {
            view.addOnAttachStateChangeListener(RequestInsetsOnAttach())
        }
    }
}
