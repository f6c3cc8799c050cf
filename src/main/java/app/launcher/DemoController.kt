/*
 * Holds the demo-mode value and lets callers redraw the home list after changing it.
 */
package app.launcher

/**
 * Demo mode: [demoMode] is the Android version the home screen is shown as, null while it is off.
 */
class DemoController(@JvmField val app: ActionHost) {
    @JvmField
    var demoMode: Int? = null

    /**
     * Draws the home list's rows again.
     */
    fun refresh() {
        // Rebinds every row of the home list's adapter, with no per-item diff.
        app.navigator.adapter.notifyDataSetChanged()
    }
}
