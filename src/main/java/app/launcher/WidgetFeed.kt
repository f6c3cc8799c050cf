package app.launcher

/**
 * The home widget: a feed of one choice, the widget placed on the home page as the widget store
 * holds it.
 */
class WidgetFeed(host: ActionHost) : SingleChoiceFeed(host, 5, 3, emptyList()) {
    fun selectedWidget(): WidgetSizer? = account.widgetManager.store.first()?.let { WidgetSizer(account, it) }

    /**
     * Tells the pages that follow it that the placed widget changed.
     */
    fun notifyChanged() = notifier.notifyChanged(this, items, items, emptyList(), emptyList(), false)
}
