/*
 * Pulses two views in turn, the first after 800 ms and the second 300 ms later.
 */
package app.launcher

import android.view.View
import kotlinx.coroutines.delay

suspend fun pulseViews(firstView: View, secondView: View) {
    delay(800)
    ActivityOptionsHelper.pulse(firstView)
    delay(300)
    ActivityOptionsHelper.pulse(secondView)
}
