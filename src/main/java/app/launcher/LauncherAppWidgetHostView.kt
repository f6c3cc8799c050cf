/*
 * Keeps a back-reference to the holder that shows it, writable only through setWidgetViewHolder.
 */
package app.launcher

import android.appwidget.AppWidgetHostView
import android.content.Context

/**
 * The view of one placed widget, knowing the row holder that shows it. After a failed update it
 * shows the platform's error view.
 */
open class LauncherAppWidgetHostView(context: Context) : AppWidgetHostView(context) {
    var viewHolder: WidgetViewHolder? = null
        private set

    fun setWidgetViewHolder(holder: WidgetViewHolder) {
        viewHolder = holder
    }

    fun switchToErrorView() {
        // Existing children go first, so the error view becomes the only child.
        removeAllViews()
        addView(errorView)
    }
}
