/*
 * Shows one app widget cell: it binds a WidgetSizer to an app widget host view placed inside the
 * holder's FrameLayout. bindItem records the item as pending and rebinds only when its id or
 * version changes; until the posted init callback sets attached, the item is only stored, and that
 * callback binds it. bindWidget resolves the provider, settles the item's low six flag bits (mask
 * 63) through the WidgetManager, then creates or reuses a host view and swaps it into the layout.
 * widgetView keeps the added view so the next bind can remove it.
 */
package app.launcher

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.os.Bundle
import android.os.DeadObjectException
import android.os.TransactionTooLargeException
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import dralalio.launcher.R
import dralalio.launcher.widget.LauncherAppWidgetHost
import dralalio.launcher.widget.WidgetManager

class WidgetViewHolder(host: ActionHost, owner: HolderListener, view: View) :
    HomeItemAdapter.BaseHolder(host, owner, view, false, 8) {

    /**
     * The host view currently in the layout; it is removed at the start of the next bindWidget
     * call.
     */
    var widgetView: LauncherAppWidgetHostView? = null
    /**
     * Set once by the posted init callback; before that, bindItem stores items without binding or
     * sizing.
     */
    var attached: Boolean = false
    /**
     * Last item given to bindItem, compared by appWidgetId and version to skip repeated binds.
     */
    var pendingItem: WidgetSizer? = null

    init {
        // The posted callback runs after construction returns, binding whatever item bindItem
        // stored in the meantime.
        view.post {
            if (!attached) {
                attached = true
                pendingItem?.let { bindWidget(it) }
            }
        }
    }

    fun bindWidget(item: WidgetSizer) {
        val layout = itemView as FrameLayout

        widgetView?.let { layout.removeView(it) }

        val manager: WidgetManager = host.widgetManager
        val isSafeMode = manager.app.context.packageManager.isSafeMode

        var hostView: LauncherAppWidgetHostView? = null
        // In safe mode no host view is made, so the cell ends with widgetView null.
        if (!isSafeMode) {
            // Flag 2 means no provider; flag 1 searches the sizer's package and user for a
            // matching component; otherwise the provider is looked up by the item's widget id.
            val providerInfo: AppWidgetProviderInfo? = when {
                item.hasFlag(2) -> null
                item.hasFlag(1) -> {
                    manager.getProviders(PackageUserKey(item.sizer.packageName, item.sizer.user), false)
                        .firstOrNull { item.sizer.componentName == it.provider }
                }
                else -> manager.appWidgetManager.getAppWidgetInfo(item.appWidgetId)
            }

            // Any of the low six bits set, with bit 2 clear, means the item must be settled before
            // it can be shown.
            if (!item.hasFlag(2) && item.featureFlags and 63 != 0) {
                if (providerInfo == null) {
                    "Removing restored widget: id=${item.appWidgetId} belongs to component ${item.sizer}, as the provider is null"
                    manager.removeWidget(item)
                    widgetView = null
                    return
                }

                if (item.hasFlag(1)) {
                    if (!item.hasFlag(16)) {
                        // Bit 16 is set whether or not binding succeeds, so this id allocation is
                        // not repeated on later binds.
                        val newId = manager.host.allocateAppWidgetId()
                        var newFlags = item.featureFlags or 16

                        val success = manager.appWidgetManager.bindAppWidgetIdIfAllowed(
                            newId, item.sizer.user,
                            item.sizer.componentName, Bundle()
                        )

                        val needsConfig = item.hasFlag(32)
                        newFlags = newFlags and 32.inv()

                        if (success) {
                            // On success all low six bits clear and bit 4 returns only if the
                            // provider has a configure activity and bit 32 was not set; e.g. flags
                            // 1 with a configure activity end as 4, so the display check below
                            // still skips the item.
                            newFlags = newFlags and 63.inv()
                            if (providerInfo.configure != null && !needsConfig) {
                                newFlags = newFlags or 4
                            }
                        }
                        // The item's stored id becomes newId even when binding failed.
                        manager.updateItem(item, flags = newFlags, appWidgetId = newId)
                    }
                } else {
                    // An item waiting on bit 4 whose provider has no configure activity has its
                    // low six bits cleared.
                    if (item.hasFlag(4) && providerInfo.configure == null) {
                        manager.updateItem(item, flags = item.featureFlags and 63.inv())
                    }
                }
            }

            // Only items with all low six bits clear get a host view.
            if (item.featureFlags and 63 == 0) {
                if (providerInfo == null) {
                    itemView.post(
                        MissingProviderTask(manager, item)
                    )
                } else {
                    val resources = item.context.resources
                    // The minimum resize width is never below the widget_padding dimension.
                    item.minResizeWidth = maxOf(
                        providerInfo.minResizeWidth,
                        resources.getDimensionPixelSize(R.dimen.widget_padding)
                    )
                    item.baseMinResizeHeight = WidgetMetrics.resolveMinSize(
                        providerInfo.minResizeHeight,
                        resources.getDimensionPixelSize(R.dimen.min_widget_height),
                        item.getResizeHandleSize()
                    )
                    // The minimum resize height is never below the cell height.
                    item.minResizeHeight = maxOf(item.baseMinResizeHeight, item.cellHeight)
                    item.lastHeight = providerInfo.minHeight

                    val host: LauncherAppWidgetHost = manager.host
                    val context: Context = manager.context
                    val appWidgetId = item.appWidgetId
                    // While the host is not listening, a deferred view is registered in host.views
                    // under the id instead of calling createView.
                    if (!host.isListening) {
                        val deferred = DeferredWidgetHostView(host.context)
                        deferred.setAppWidget(appWidgetId, providerInfo)
                        host.views.put(appWidgetId, deferred)
                        hostView = deferred
                    } else {
                        hostView = try {
                            host.createView(context, appWidgetId, providerInfo) as LauncherAppWidgetHostView
                        } catch (e: Exception) {
                            // A dead or overloaded binder still gets a view, showing the error state
                            if (e.cause is TransactionTooLargeException || e.cause is DeadObjectException) {
                                // Reuses the view already cached for this id, or creates and
                                // caches one, then switches it to its error view; other exceptions
                                // are reported with code 1 and leave no view.
                                val fallback = host.views.get(appWidgetId)
                                    ?: LauncherAppWidgetHostView(host.context).also { host.views.put(appWidgetId, it) }
                                fallback.setAppWidget(appWidgetId, providerInfo)
                                fallback.switchToErrorView()
                                fallback
                            } else {
                                AppUtilsKt.reportError(e, null, 1)
                                null
                            }
                        }
                    }

                    hostView?.let {
                        it.visibility = View.VISIBLE
                        it.isFocusable = true
                        it.tag = item
                        it.setWidgetViewHolder(this)
                        it.setPadding(0, 0, 0, 0)
                    }
                }
            }
        }

        // The view is detached from any earlier parent, since Android refuses to add a view that
        // already has a parent.
        hostView?.let {
            if (attached) {
                item.applyWidgetSize(layout, it, true)
            }
            (it.parent as? ViewGroup)?.removeView(it)

            try {
                layout.addView(it)
            } catch (e: Exception) {
                // If adding fails, the error is reported with code 2 and widgetView is still set
                // to the view.
                AppUtilsKt.reportError(e, null, 2)
            }
        }
        widgetView = hostView
    }

    /**
     * Rebinds only when the id or version differs from the pending item, e.g. the same id with a
     * new version; once attached, sizing is reapplied on every call.
     */
    fun bindItem(item: WidgetSizer) {
        val currentPending = pendingItem
        if (currentPending == null ||
            currentPending.appWidgetId != item.appWidgetId ||
            currentPending.version != item.version) {
            pendingItem = item
            if (attached) {
                bindWidget(item)
            }
        }

        if (attached) {
            widgetView?.let {
                item.applyWidgetSize(itemView, it, false)
            }
        }
    }

    override fun isDerivedHolder(): Boolean
        = true

    override fun toString(): String {
        return "Gg7uyxipRf0qbHwLZ5VWdw(Og7uyxipWvopdA=$pendingItem)"
    }
}
