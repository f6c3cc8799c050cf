/*
 * Builds the launch options for activities opened from the home screen and holds the shared
 * interpolators for short view animations. The reveal options need a view and fall back to null
 * without one.
 */
package app.launcher

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

// Launch options for activities started from a view, and the small view animations.
object ActivityOptionsHelper {
    @JvmField
    val accelerate: Interpolator = AccelerateInterpolator()

    @JvmField
    val decelerate: Interpolator = DecelerateInterpolator()

    // The launched activity reveals from the view's bounds; null without a view.
    @JvmStatic
    fun makeOptions(view: View?): Bundle? {
        if (view == null) return null
        // The reveal starts from the view's whole area, 0,0 to its width and height, so a view
        // that is not yet measured gives an empty starting rectangle.
        return ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.width, view.height).toBundle()
    }

    @JvmStatic
    fun defaultOptions(context: Context): Bundle? = ActivityOptions.makeBasic().toBundle()

    /**
     * Fades the view out over 100 ms, speeding up; the animator is returned so the caller can add
     * more steps or an end action.
     */
    @JvmStatic
    fun animateWith(view: View): ViewPropertyAnimator =
        view.animate().alpha(0f).setInterpolator(accelerate).setDuration(100L)

    // A brief scale-up and back that draws the eye to the view.
    @JvmStatic
    fun pulse(view: View) {
        view.animate().scaleX(1.15f).scaleY(1.15f).setInterpolator(decelerate).setDuration(150L).withEndAction {
            // The scale back starts only after the 150 ms scale-up ends, so the pulse takes 300 ms
            // in all.
            view.animate().scaleX(1f).scaleY(1f).setInterpolator(accelerate).setDuration(150L)
        }
    }
}
