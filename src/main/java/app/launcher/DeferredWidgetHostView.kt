/*
 * A widget host view that replaces whatever the superclass builds with one centred label.
 */
package app.launcher

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.view.Gravity
import android.widget.TextView

/**
 * Stands for a widget while the host is not listening: it shows the provider's label.
 */
class DeferredWidgetHostView(context: Context) : LauncherAppWidgetHostView(context) {
    override fun setAppWidget(appWidgetId: Int, info: AppWidgetProviderInfo?) {
        super.setAppWidget(appWidgetId, info)
        // Clears everything the superclass added, so only the label remains.
        removeAllViews()
        addView(TextView(context).apply {
            // A null provider info leaves the label empty.
            text = info?.loadLabel(context.packageManager)
            gravity = Gravity.CENTER
        })
    }
}
