/*
 * Turns a create-shortcut result intent into a stored, pinned shortcut item within one model
 * update, then can wait on a confirmation dialog.
 */
package app.launcher

import android.content.Intent

/**
 * Shortcuts made the old way: by an app's create-shortcut activity, as an intent with the
 * shortcut's name, icon and launch intent in its extras.
 */
object LegacyShortcuts {
    /**
     * Stores the shortcut and pins it to the launcher; with confirm the added dialog shows it. A
     * result that is no valid shortcut tells the user that pinning failed.
     */
    suspend fun install(presenter: ShortcutPresenter, data: Intent, confirm: Boolean): ShortcutItem? {
        val host = presenter.host
        val item = try {
            // The entity is built, pinned and inserted, and its item is added to the transaction
            // inside the update block, whose last value becomes item.
            host.modelUpdater.update { transaction ->
                val entity = ShortcutFactory.fromIntent(ShortcutFactory(host), data, presenter.watcher, 0, 4)
                entity.pinned = true
                host.database.shortcutDao().insert(entity)
                ShortcutItem(host, entity).also { transaction.add(it) }
            }
        } catch (e: RuntimeException) {
            ErrorLogger.log(e, null)
            host.context.showToast(R.string.shortcut_pin_failed)
            return null
        }
        if (confirm) {
            val icon = item.resolveIcon()
            // The dialog comes only after the update, and this call suspends on it before
            // returning the item.
            host.dialogManager.showAndAwait { ShortcutDialogs.added(it, icon, item) }
        }
        return item
    }
}
