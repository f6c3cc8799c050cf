/*
 * Fills in a ConfirmationDialog.Builder for the shortcut flows and leaves showing the dialog to
 * the caller. The first three take their title and header icon from the item, where the icon may
 * be null, and each sets a message and its buttons. shortcutAccess uses only fixed resource text.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * The confirmations that pinning shortcuts shows.
 */
object ShortcutDialogs {
    fun added(builder: ConfirmationDialog.Builder, icon: Drawable?, item: ShortcutItem) {
        builder.titleText = item.title
        builder.headerIcon = icon
        builder.setMessageResource(R.string.shortcut_added)
        // A single OK button, with no second choice offered.
        builder.setButtonResources(android.R.string.ok)
    }

    fun confirmUnpin(builder: ConfirmationDialog.Builder, icon: Drawable?, context: Context, item: ShortcutItem) {
        builder.titleText = item.title
        builder.headerIcon = icon
        builder.messageText = context.getString(R.string.shortcut_unpin_in_use)
        builder.setButtonResources(R.string.shortcut_unpin)
        // The cancel choice has a null action.
        builder.setContent(R.string.dialog_cancel, null)
    }

    fun removeFromFeed(builder: ConfirmationDialog.Builder, icon: Drawable?, context: Context, item: ShortcutItem) {
        builder.titleText = item.title
        builder.headerIcon = icon
        builder.messageText = context.getString(R.string.shortcut_remove_from_feed)
        builder.setButtonResources(R.string.shortcut_remove)
        builder.setContent(R.string.shortcut_keep, null)
    }

    /**
     * Only the default home app may use the apps' shortcuts: the button opens the choice of it.
     */
    fun shortcutAccess(builder: ConfirmationDialog.Builder) {
        builder.setTitle(R.string.shortcut_access_title)
        builder.setMessageResource(R.string.shortcut_access_message)
        // The positive button opens the home app settings, using the tapped view's context.
        ConfirmationDialog.Builder.setButtonResources(builder, R.string.action_change_launcher, 0, 0, { _, view ->
            StoreHelper.openHomeSettings(view.context, view)
        }, 6)
        builder.setContent(R.string.dialog_cancel, null)
    }
}
