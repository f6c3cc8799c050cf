package app.launcher

import android.content.ComponentName

/**
 * A placed widget as stored: its entry id (groupId), title and sort label, the provider's package
 * and user serial (iconId, iconLabel), the provider, the widget id the host allocated (cellSpan),
 * the flags, the alignment, the width in percent and the height in dp (skipNextAvailable).
 */
data class WidgetSizeParams(
    val groupId: Int,
    val key: String,
    val label: String,
    val iconId: String,
    val iconLabel: Long,
    val component: ComponentName,
    val cellSpan: Int,
    val featureFlags: Int,
    val alignMode: Int,
    val widthPercent: Int,
    val skipNextAvailable: Int
)
