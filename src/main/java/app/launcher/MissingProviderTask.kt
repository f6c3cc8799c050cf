/*
 * A Runnable that, each time it runs, asks manager to remove item.
 */
package app.launcher

import dralalio.launcher.widget.WidgetManager

/**
 * Removes a placed widget whose provider is no longer installed.
 */
class MissingProviderTask(val manager: WidgetManager, val item: WidgetSizer) : Runnable {
    override fun run() {
        manager.removeWidget(item)
    }
}
