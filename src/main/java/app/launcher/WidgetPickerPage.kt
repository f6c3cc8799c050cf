/*
 * Backs the widget-choosing page with a read-only WidgetPage that hides every feed item and
 * collects widget providers instead. Two button actions both reload that list through loadWidgets
 * and differ only in the flag they pass.
 */
package app.launcher

import android.os.Bundle
import android.os.UserManager
import android.view.View

/**
 * The widgets page (page 2): the widget providers of every user profile, to choose the home
 * widget from. It lists widgets only, not the apps of the feed editor it is built on.
 */
class WidgetPickerPage(host: ActionHost) : WidgetPage(host, host.widgetManager.feed, host.widgetManager.feed, false, false, false) {
    override val isEditable = false

    override fun isItemVisible(item: LaunchableItem) = false

    /**
     * Asks for the providers once per user profile and keys each one by its package and that
     * profile. distinct then drops keys equal to earlier ones, so a package offering three widgets
     * in one profile yields one key.
     */
    override fun getAllWidgets(): List<PackageUserKey> =
        environment.context.getSystemService(UserManager::class.java).userProfiles.flatMap { user ->
            environment.widgetManager.getProviders(PackageUserKey(environment.context.packageName, user), true)
                .map { PackageUserKey(it.provider.packageName, user) }
        }.distinct()
}

/**
 * The picker button: loads the widget list and selects the placed widget in it.
 */
class PickerAction(private val page: WidgetPage) : (ActionButton, ActionHost, View?, ActionTarget?, Bundle?) -> Unit {
    override fun invoke(button: ActionButton, host: ActionHost, view: View?, target: ActionTarget?, options: Bundle?) =
        page.loadWidgets(true)
}

/**
 * The reload button: loads the widget list again, keeping the selection.
 */
class ReloadAction(private val page: WidgetPage) : (ActionButton, ActionHost, View?, ActionTarget?, Bundle?) -> Unit {
    override fun invoke(button: ActionButton, host: ActionHost, view: View?, target: ActionTarget?, options: Bundle?) =
        page.loadWidgets(false)
}
