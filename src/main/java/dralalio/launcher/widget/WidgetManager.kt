/*
 * Places, updates and removes app widgets for the launcher, and keeps their size and flags in
 * WidgetStore. Binding runs as a suspend call. bindWidget allocates an id, and when the system or
 * the provider needs the user, requestResult starts an activity and suspends on a deferred that
 * onActivityResult completes for the matching request code. The host starts listening on every
 * tick and stops in onStop. Every change to the stored widgets is followed by a feed notification
 * or a page refresh.
 */
package dralalio.launcher.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ContentValues
import android.content.Intent
import android.os.Process
import app.launcher.ActionHost
import app.launcher.ActionTarget
import app.launcher.AppUtilsKt
import app.launcher.FeedPaddingItem
import app.launcher.PackageUserKey
import app.launcher.R
import app.launcher.StatusBarHost
import app.launcher.TickListener
import app.launcher.WidgetFeed
import app.launcher.WidgetItem
import app.launcher.WidgetSizer
import kotlinx.coroutines.CompletableDeferred

/**
 * The app widgets of the launcher: the host that shows them, listening while the home screen
 * shows, the providers, and the placed widgets with their stored size and flags.
 */
class WidgetManager(@JvmField val app: ActionHost) : TickListener, StatusBarHost.Listener {
    val context = app.context
    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
    val host = LauncherAppWidgetHost(context, HOST_ID)
    val store = WidgetStore(context)
    val isAvailable: Boolean = app.displayDensity.permissions.hasAppWidgets
    val feed by lazy { WidgetFeed(app) }
    /**
     * The request code and deferred of the one request in flight; onActivityResult completes it
     * and clears it.
     */
    private var pendingRequest: Pair<Int, CompletableDeferred<Int>>? = null

    init {
        app.application.callbacks.listeners.add(this)
    }

    override fun onTick(now: Long) {
        // Called on every tick, so the host is listening again after any stop.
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
            // Every provider of the key's user, whatever its package.
            appWidgetManager.getInstalledProvidersForProfile(key.user)
        } else {
            appWidgetManager.getInstalledProvidersForPackage(key.packageName, key.user)
        }

    /**
     * A widget item for each provider of the key's package, numbered from position.
     */
    fun loadItems(environment: ActionHost, pack: PackageUserKey, append: Boolean, position: Int): List<WidgetItem> =
        getProviders(pack, append).mapIndexed { i, info -> WidgetItem(environment, info, position + i) }

    /**
     * Places the chosen provider's widget on the home page in place of the one there: allocates an
     * id and binds it, asking the user when the system wants it, then runs the provider's configure
     * activity when it has one. Either refused frees the id and places nothing.
     */
    suspend fun bindWidget(environment: ActionHost, item: WidgetItem, feed: WidgetFeed): WidgetSizer? {
        val info = item.info
        // Allocated first so that both failure paths below can free it.
        val id = host.allocateAppWidgetId()
        // The two-argument call serves the launcher's own user, and other profiles pass their own.
        val bound = if (info.profile == Process.myUserHandle()) appWidgetManager.bindAppWidgetIdIfAllowed(id, info.provider, null)
            else appWidgetManager.bindAppWidgetIdIfAllowed(id, info.profile, info.provider, null)
        // The order matters. The user is asked only when silent binding fails, and the configure
        // activity runs only once the id is bound. Any result other than RESULT_OK frees the id.
        if (!bound && requestResult(Intent(AppWidgetManager.ACTION_APPWIDGET_BIND).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, info.profile), REQUEST_BIND) != Activity.RESULT_OK
            || info.configure != null && requestResult(Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), REQUEST_CONFIGURE) != Activity.RESULT_OK) {
            host.deleteAppWidgetId(id)
            return null
        }
        // The widget already selected in the feed is removed first, so the new one takes its
        // place.
        feed.selectedWidget()?.let { removeWidget(it) }
        // The height is stored in dp: a minHeight of 220 px at density 2.0 is stored as 110.
        val rowId = store.insert(item.title, item.packageKey.packageName, app.users.serialNumber(item.packageKey.user), info.provider, id,
            (info.minHeight / AppUtilsKt.getDisplayDensity(context)).toInt())
        feed.notifyChanged()
        // Null when the new row cannot be read back.
        return store.get(rowId)?.let { WidgetSizer(environment, it) }
    }

    private suspend fun requestResult(intent: Intent, requestCode: Int): Int {
        // With no activity to start from, the request counts as cancelled and bindWidget frees the
        // id.
        val activity = app.activity ?: return Activity.RESULT_CANCELED
        // Added once, so the listener is not registered twice for results.
        if (!app.app.listeners.contains(this)) app.app.listeners.add(this)
        val result = CompletableDeferred<Int>()
        // Stored before the activity starts, so an early result still finds it.
        pendingRequest = requestCode to result
        activity.startActivityForResult(intent, requestCode)
        return result.await()
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // A code with no matching pending request returns false and completes nothing.
        val request = pendingRequest?.takeIf { it.first == requestCode } ?: return false
        // Cleared before completing, so a resumed caller can start the next request.
        pendingRequest = null
        request.second.complete(resultCode)
        return true
    }

    override fun onPermissionResult(activity: Activity, requestCode: Int, permission: String, granted: Boolean) = false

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
        // Only the optional values that are given get written. Flags and width are always written,
        // defaulting to the item's own.
        store.update(item.key.id, ContentValues().apply {
            appWidgetId?.let { put("app_widget_id", it) }
            put("flags", flags)
            put("width_percent", widthPercent)
            height?.let { put("height", it) }
            alignMode?.let { put("align", it) }
        })
        // The long-pressed row keeps the new width, which a later height change stores again.
        item.widthPercent = widthPercent
        refresh(item)
    }

    /**
     * Frees the widget's id in the host, drops the stored widget and takes its row off the page.
     */
    fun removeWidget(item: WidgetSizer) {
        // The id is freed and its cached view dropped before the stored row is deleted and the
        // feed is told.
        host.deleteAppWidgetId(item.appWidgetId)
        host.views.remove(item.appWidgetId)
        store.delete(item.key.id)
        feed.notifyChanged()
        val page = app.navigator.currentItem ?: return
        // Only the current page's rows for this widget are removed, and the page is reset only if
        // one was removed.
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
        // A widget deleted in the meantime leaves the row as it was.
        val params = store.get(row.sizer.key.id) ?: return row
        val sizer = WidgetSizer(host, params)
        // One past the old version, so the row counts as changed.
        sizer.version = row.sizer.version + 1
        val spacing = host.context.resources.getDimensionPixelOffset(R.dimen.v8_feed_item_spacing)
        // The new row's top padding is the old one minus the feed spacing: 40 px with 16 px
        // spacing gives 24 px.
        return FeedPaddingItem(host, sizer, row.paddingTop - spacing)
    }

    fun refresh(item: WidgetSizer) {
        // Rows of the widget's package are refreshed; with no current page, nothing happens.
        app.navigator.currentItem?.refreshItems(listOf(item.packageKey))
    }

    /**
     * The activity that shows an app's pin request; false, and it ends, once the request is no
     * longer valid.
     */
    interface PinRequestHost {
        fun isRequestValid(): Boolean
    }

    companion object {
        const val HOST_ID = 1024
        /**
         * Matched against pendingRequest in onActivityResult.
         */
        const val REQUEST_BIND = 11
        const val REQUEST_CONFIGURE = 12
    }
}
