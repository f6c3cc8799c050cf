/*
 * The runnables change a FeedEditorBase's state and refresh it. ConfirmCallback fills in a pin
 * dialog whose positive button launches pinJob on the host. The suspend functions change stored
 * items and then rebuild the page.
 */
package app.launcher

import kotlinx.coroutines.launch

/**
 * The editor page's button actions: clear the selection, toggle listing the pinned items, pin the
 * selection to the feed (asking first when the launcher may not pin shortcuts), and unpin the
 * pinned items.
 */
class CopyRunnable(private val editor: FeedEditorBase, private val host: ActionHost) : Runnable {
    override fun run() {
        editor.selectedItems.clear()
        // Clearing alone redraws nothing; onSelectionChanged does the refresh.
        editor.onSelectionChanged()
    }
}

class MoveRunnable(private val editor: FeedEditorBase, private val host: ActionHost) : Runnable {
    override fun run() {
        editor.sortEnabled = !editor.sortEnabled
        editor.refreshItems()
    }
}

class ConfirmCallback(private val editor: FeedEditorBase, private val host: ActionHost) : (ConfirmationDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmationDialog.Builder) {
        builder.setTitle(R.string.action_pin)
        ConfirmationDialog.Builder.setButtonResources(builder, R.string.action_pin, R.string.cancel, 0, { _, _ ->
            host.launch { pinJob(editor) }
        }, 4)
    }
}

suspend fun pinJob(editor: FeedEditorBase) {
    // A copy of the selection is stored, so later taps do not change the list being written.
    editor.dataSource.updateItems(ArrayList(editor.selectedItems), false)
    editor.refreshItems()
}

suspend fun shareJob(editor: FeedEditorBase) {
    // Each current item is removed in turn, and a single refresh follows the loop.
    for (item in editor.environment.itemStore.currentItems()) {
        item.removeFrom(editor.environment)
    }
    editor.refreshItems()
}
