/*
 * A single-choice feed whose one widget sizer is cached against the stored widget parameters and
 * rebuilt only when they change.
 */
package app.launcher

/**
 * The home widget: a feed of one choice, the widget placed on the home page as the widget store
 * holds it.
 */
class WidgetFeed(host: ActionHost) : SingleChoiceFeed(host, 5, 3, emptyList()) {
    /**
     * The stored widget and its sizer: while the stored widget stays as it is, each rebuild of the
     * home list gets the sizer that the row's holder has bound and sized.
     */
    private var selected: Pair<WidgetSizeParams, WidgetSizer>? = null

    /**
     * Synchronized so two callers cannot build rival sizers. An empty store gives null, and equal
     * params reuse the cached sizer.
     */
    @Synchronized
    fun selectedWidget(): WidgetSizer? = host.widgetManager.store.first()?.let { params ->
        selected?.takeIf { it.first == params }?.second ?: WidgetSizer(host, params).also { selected = params to it }
    }

    /**
     * Tells the pages that follow it that the placed widget changed.
     */
    fun notifyChanged() = notifier.notifyChanged(this, items, items, emptyList(), emptyList(), false)
}
