/*
 * Sizes widget rows; for example, a provider minimum of 100, a launcher minimum of 120 and a
 * handle of 16 give 136.
 */
package app.launcher

import kotlin.math.max

object WidgetMetrics {
    /**
     * The least height of a widget row: the provider's minimum, or the launcher's when that is
     * larger, plus the resize handle.
     */
    fun resolveMinSize(providerMin: Int, launcherMin: Int, handleSize: Int): Int = max(providerMin, launcherMin) + handleSize
}
