package dralalio.launcher.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ContentValues
import app.launcher.ActionHost
import app.launcher.ActionTarget
import app.launcher.FeedPaddingItem
import app.launcher.PackageUserKey
import app.launcher.R
import app.launcher.TickListener
import app.launcher.WidgetSizer

/**
 * The app widgets of the launcher: the host that shows them, listening while the home screen
 * shows, the providers, and the placed widgets with their stored size and flags.
 */
class WidgetManager(@JvmField val app: ActionHost) : TickListener {
    val context = app.context
    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
    val host = LauncherAppWidgetHost(context, HOST_ID)
    val store = WidgetStore(context)
    val isAvailable: Boolean = app.displayDensity.permissions.isTracker

    init {
        app.application.callbacks.listeners.add(this)
    }

    override fun onTick(now: Long) {
        host.startListening()
    }

    override fun onStop() {
        host.stopListening()
    }

    /**
     * The widget providers of the key's package, or with allPackages those of every package of
     * the key's user.
     */
    fun getProviders(key: PackageUserKey, allPackages: Boolean): List<AppWidgetProviderInfo> =
        if (allPackages) {
            appWidgetManager.getInstalledProvidersForProfile(key.user)
        } else {
            appWidgetManager.getInstalledProvidersForPackage(key.packageName, key.user)
        }

    /**
     * Stores the given values of a placed widget and shows the widget anew.
     */
    fun updateItem(
        item: WidgetSizer,
        appWidgetId: Int? = null,
        flags: Int = item.featureFlags,
        widthPercent: Int = item.widthPercent,
        height: Int? = null,
        alignMode: Int? = null
    ) {
        store.update(item.key.group, ContentValues().apply {
            appWidgetId?.let { put("app_widget_id", it) }
            put("flags", flags)
            put("width_percent", widthPercent)
            height?.let { put("height", it) }
            alignMode?.let { put("align", it) }
        })
        refresh(item)
    }

    /**
     * Frees the widget's id in the host, drops the stored widget and takes its row off the page.
     */
    fun removeWidget(item: WidgetSizer) {
        host.deleteAppWidgetId(item.cellSpan)
        host.views.remove(item.cellSpan)
        store.delete(item.key.group)
        val page = app.navigator.currentItem ?: return
        if (page.children.removeAll { it is FeedPaddingItem && it.sizer == item }) {
            app.navigator.setItems(page.children, true)
        }
    }

    fun onRemoved(item: WidgetSizer) = removeWidget(item)

    /**
     * The row of a placed widget made again from the stored widget, with the next version so
     * that its holder binds it anew; the row itself when the widget is no longer stored.
     */
    fun createWidget(host: ActionHost, row: FeedPaddingItem): ActionTarget {
        val params = store.get(row.sizer.key.group) ?: return row
        val sizer = WidgetSizer(host, params)
        sizer.version = row.sizer.version + 1
        val spacing = host.context.resources.getDimensionPixelOffset(R.dimen.v8_feed_item_spacing)
        return FeedPaddingItem(host, sizer, row.paddingTop - spacing)
    }

    fun refresh(item: WidgetSizer) {
        app.navigator.currentItem?.refreshItems(listOf(item.group))
    }

    companion object {
        const val HOST_ID = 1024
    }
}
