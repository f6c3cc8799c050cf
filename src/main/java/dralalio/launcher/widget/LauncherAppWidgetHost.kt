/*
 * Extends the system widget host to record whether it is listening and to keep each widget view it
 * creates under that widget's id. It also passes provider changes on to the registered pages.
 */
package dralalio.launcher.widget

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.util.SparseArray
import app.launcher.LauncherAppWidgetHostView

/**
 * The launcher's widget host. It takes widget updates while the home screen shows, keeps the view
 * of each widget id, and tells the widget pages when the installed providers change.
 */
class LauncherAppWidgetHost(val context: Context, hostId: Int) : AppWidgetHost(context, hostId) {
    var isListening = false
        /**
         * Only the two overrides below change it, each after the system call returns.
         */
        private set
    val views = SparseArray<LauncherAppWidgetHostView>()
    val pages = ArrayList<Listener>()

    override fun startListening() {
        super.startListening()
        isListening = true
    }

    override fun stopListening() {
        super.stopListening()
        isListening = false
    }

    override fun onCreateView(context: Context, appWidgetId: Int, appWidget: AppWidgetProviderInfo?): AppWidgetHostView =
        LauncherAppWidgetHostView(context).also { views.put(appWidgetId, it) }

    override fun onProvidersChanged() {
        // Iterates a copy, so a page may unregister while it is being called.
        ArrayList(pages).forEach { it.onResetWidgets() }
    }

    interface Listener {
        fun onResetWidgets()
    }
}
