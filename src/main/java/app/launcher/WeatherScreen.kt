/*
 * Holds the location state and two fade helpers. awaitAnimationEnd lets a coroutine wait on an
 * animator such as the ones the helpers return.
 */
package app.launcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import b.WeatherManager
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The place-finding dialog's state: who finds the place, for which activity, and whether the
 * weather follows the device afterwards.
 */
class WeatherScreen(@JvmField val locationState: LocationState) {
    /**
     * hostReference is weak, so this state does not keep the activity alive.
     */
    class LocationState(val locationProvider: WeatherManager, val hostReference: WeakReference<BaseActivity>, val isDynamic: Boolean)

    fun fadeIn(view: View, duration: Long): Animator {
        /**
         * Made visible first so the fade shows. Alpha always restarts from 0.
         */
        view.visibility = View.VISIBLE
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration).apply { start() }
    }

    /**
     * Starts from the current alpha, so it continues an interrupted fade-in. Visibility stays
     * VISIBLE at alpha 0.
     */
    fun fadeOut(view: View, duration: Long): Animator =
        ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 0f).setDuration(duration).apply { start() }
}

/**
 * Waits until the animation has ended.
 */
suspend fun Animator.awaitAnimationEnd() = suspendCancellableCoroutine<Unit> { continuation ->
    if (!isRunning) {
        // An animator that is not running, whether finished or never started, resumes the caller
        // at once.
        continuation.resume(Unit)
        return@suspendCancellableCoroutine
    }
    addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // A cancelled wait is not resumed.
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
        }
    })
}
