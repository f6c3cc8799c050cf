package app.launcher

import android.content.ComponentName

/**
 * A placed widget as stored: its entry id, title and sort label, the provider's package and user
 * serial, the provider, the widget id the host allocated, the flags, the alignment, the width in
 * percent and the height in dp.
 */
data class WidgetSizeParams(
    val id: Int,
    val title: String,
    val label: String,
    val packageName: String,
    val userSerial: Long,
    val component: ComponentName,
    val appWidgetId: Int,
    val flags: Int,
    val alignMode: Int,
    val widthPercent: Int,
    val height: Int
)
