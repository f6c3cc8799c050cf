/*
 * Fills the pin dialog's content view for a shortcut request and wires up its tap. The request and
 * its ShortcutInfo come from the owner's activity. On a tap, the request is checked again and
 * accepted. If that succeeds, a coroutine on the host runs a model update: it stores the shortcut,
 * marks the stored row and pins the item. The dialog is dismissed only after that update.
 */
package app

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.launcher.MessageDialogView
import app.launcher.R
import app.launcher.ShortcutItem
import app.launcher.ShortcutLoader
import app.launcher.ShortcutSource
import app.launcher.showToast
import dralalio.launcher.shortcut.PinDialogConfigurer
import kotlinx.coroutines.launch

/**
 * The pin dialog's content for an app's shortcut: its icon and label. A tap accepts the request,
 * stores the shortcut pinned to the home list and closes the dialog.
 */
class ShortcutContentCallback(private val owner: PinDialogConfigurer) : Function2<MessageDialogView, View, Unit> {
    override fun invoke(dialog: MessageDialogView, view: View): Unit {
        val activity = owner.activity
        val host = activity.appComponents
        // Both !! assume that this content is shown only for a shortcut request; with no request,
        // or a widget request, whose shortcutInfo is null, this throws.
        val request = activity.pinItemRequest!!
        val info = request.shortcutInfo!!
        view.findViewById<ImageView>(R.id.icon).setImageDrawable(host.shortcutWatcher.launcherApps.getShortcutIconDrawable(info, 0))
        view.findViewById<TextView>(R.id.title).text = info.longLabel ?: info.shortLabel
        view.setOnClickListener {
            if (!activity.isRequestValid()) return@setOnClickListener
            // accept returns false when the system refuses the pin; the user then sees a toast,
            // nothing is stored and the dialog closes.
            if (!request.accept()) {
                activity.showToast(R.string.shortcut_pin_failed)
                dialog.dismiss()
                return@setOnClickListener
            }
            host.launch {
                host.modelUpdater.update { transaction ->
                    val watcher = host.shortcutWatcher
                    val source = ShortcutSource(host, watcher, info)
                    ShortcutLoader.store(host, watcher, listOf(source), false, true)
                    // The row is read back after store, keyed by the source's package name,
                    // shortcut id and serial number; the flag change and the pin below apply to
                    // this row.
                    val data = host.database.shortcutDao().find(source.packageName, source.id, source.serialNumber)
                    // Accepted, the system keeps the shortcut pinned for the launcher (bit 0x20).
                    data.flags = data.flags or 0x20
                    ShortcutItem(host, data).setPinned(host, transaction, true)
                }
                // This runs after update returns within the same coroutine, so the dialog stays
                // open while the shortcut is being stored.
                dialog.dismiss()
            }
        }
        return Unit
    }
}
