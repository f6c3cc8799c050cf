/*
 * Shows the caution text and progress view when the layout is ready, and makes runSplash wait
 * until three seconds after construction before deferring to the base.
 */
package app.launcher

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.delay

class SplashScreen(host: HostActivity) : BaseLayoutHolder(host, R.layout.splash) {
    private val startTime = System.currentTimeMillis()

    override suspend fun runSplash() {
        // Keep the splash visible for at least three seconds since creation.
        delay(3000L - (System.currentTimeMillis() - startTime))
        super.runSplash()
    }

    override fun onLayoutReady() {
        findTextView().apply {
            visibility = View.VISIBLE
            text = this@SplashScreen.resources.getText(R.string.splash_caution)
        }

        progressView.value.visibility = View.VISIBLE
    }
}
