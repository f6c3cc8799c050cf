/*
 * An abstract editor page that lets the user choose and order the launchable items that belong to
 * a Feed. It keeps a working selection list that reset seeds from the feed. Row toggles, drag
 * moves and store change callbacks update that list, and release writes it back to the feed.
 * rebuild copies the selection, builds every row on Dispatchers.Default, then publishes children,
 * pendingItems and itemCount. Subclasses shape the rows through sortedCopy, extraItems,
 * isItemVisible, onAppendItems and onItemsPrepared.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The superclass receives the feed's type only when variant is 0, always followed by 9: variant 0
 * with type 3 gives [3, 9], and any other variant gives [9]. alternateMode defaults to true
 * exactly when variant is non-zero.
 */
abstract class FeedEditorBase(
    val environment: ActionHost,
    dataSource: Feed,
    reorderable: Boolean = true,
    hasFooter: Boolean = true,
    hasHeader: Boolean = true,
    alternateMode: Boolean = dataSource.variant != 0
) : EditorBase(
    environment,
    PageId.EDIT_FEED,
    listOfNotNull(if (dataSource.variant == 0) dataSource.type else null, 9).toIntArray(),
    alternateMode
), SelectionListener {

    /**
     * Holds the size of the filtered candidate list, set only at the end of each rebuild; it stays
     * 0 until the first rebuild finishes.
     */
    var itemCount: Int = 0
        private set
    /**
     * When true and the store has current items, rebuild lists those items as rows; otherwise it
     * adds removeAction as a trailing button.
     */
    var sortEnabled: Boolean = false
    override var placeholderIcon: Drawable? = PlaceholderDrawable(environment.context, R.drawable.ic_layers_accent)
    open val actions: List<ActionTarget> = emptyList()
    /**
     * Recomputed on every read, so the count text follows the live selection size; the third
     * argument is 1 only when the first action is a PlaceholderMarker.
     */
    override val header: SearchResult
        get() {
            val size = selectedItems.size
            return SearchResult(
                environment.context.resources.getQuantityString(R.plurals.item_count_singular, size, *arrayOf(size)), false,
                if (actions.firstOrNull() is PlaceholderMarker) 1 else null
            )
        }

    val dataSource: Feed
    val reorderable: Boolean
    val hasFooter: Boolean
    val hasHeader: Boolean
    val singleSelection: Boolean
    val selectionState: SelectionState
    val selectedItems: MutableList<LaunchableItem> = ArrayList()
    /**
     * Empty until the first rebuild, so a dispatchChange call before then marks no row as selected
     * by default.
     */
    private var selectedSnapshot: List<LaunchableItem> = emptyList()
    open val isEditable: Boolean = true
    /**
     * These models serve as group arguments in rebuild: selected rows sit under selectAllAction,
     * unselected candidates under emptyStateAction, pinned shortcuts under editAction, footer
     * shortcuts under copyAction and store items under shareAction.
     */
    val selectAllAction = ActionModel(environment.context.getDrawable(R.drawable.ic_layers_accent), environment.context.getString(R.string.action_select_all))
    val emptyStateAction = ActionModel(environment.context.getDrawable(R.drawable.ic_sync), environment.context.getString(R.string.msg_working))
    val editAction = ActionModel(environment.context.getDrawable(R.drawable.ic_edit_theme), environment.context.getString(R.string.sort_name))
    val shareAction = ActionModel(environment.context.getDrawable(R.drawable.ic_share), environment.context.getString(R.string.share))
    val copyAction = ActionModel(environment.context.getDrawable(R.drawable.ic_copy), environment.context.getString(R.string.duplicate))
    val deleteAction = ActionButton(environment, R.string.delete, null, R.drawable.ic_copy, null, { _, host, _, _, _ ->
        host.handler.post(CopyRunnable(this, host))
    }, editAction)
    val archiveAction = ActionButton(environment, R.string.action_archive, null, R.drawable.ic_archive, null, { _, host, _, _, _ ->
        host.handler.post(MoveRunnable(this, host))
    }, copyAction, 28)
    /**
     * Launches pinJob only when the shortcut watcher reports host permission; without it, a
     * confirm dialog is shown instead.
     */
    val pinAction = ActionButton(environment, R.string.action_pin, null, R.drawable.ic_favorite_checked, null, { _, host, _, _, _ ->
        if (host.shortcutWatcher.hasHostPermission()) {
            environment.launch {
                pinJob(this@FeedEditorBase)
            }
        } else {
            host.dialogs.show(ConfirmCallback(this, host))
        }
    }, editAction)
    val removeAction = ActionButton(environment, R.string.remove, null, R.drawable.ic_share, null, { _, host, _, _, _ ->
        host.launch {
            shareJob(this@FeedEditorBase)
        }
    }, editAction)

    /**
     * Events for another SelectionState instance are dropped, so only this editor's rows drive its
     * selection.
     */
    override fun onItemChanged(item: LaunchableItem, pinned: Boolean, state: SelectionState) {
        if (state != selectionState) {
            return
        }
        // Pinning a shortcut with actionType 0 is posted to the handler, so the selection changes
        // after the current call returns.
        if (pinned && item is ShortcutItem && item.actionType == 0) {
            environment.handler.post {
                setItemSelected(item, pinned, state)
            }
            return
        }
        // Unpinning a shortcut waits for confirmRemoval in a coroutine; if that returns false, the
        // selection stays as it was.
        if (!pinned && item is ShortcutItem) {
            environment.launch {
                if (item.confirmRemoval(environment, false)) {
                    setItemSelected(item, false, state)
                }
            }
            return
        }
        setItemSelected(item, pinned, state)
    }

    /**
     * A drag only succeeds between two rows whose items are both selected. Each list is swapped at
     * its own indexes: rows at positions 3 and 4 whose items sit at selection indexes 0 and 1
     * trade places in both lists.
     */
    override fun onMove(from: Int, to: Int): Boolean {
        if (!reorderable) {
            return false
        }
        val fromRow = (children[from] as? DiffItem) ?: return false
        val toRow = (children[to] as? DiffItem) ?: return false
        val indexOfFrom = selectedItems.indexOf(fromRow.asItem())
        val indexOfTo = selectedItems.indexOf(toRow.asItem())
        // This check returns before a -1 index from indexOf can reach the swap.
        if (!selectedItems.contains(fromRow.asItem()) || !selectedItems.contains(toRow.asItem())) {
            return false
        }
        Collections.swap(children, from, to)
        Collections.swap(selectedItems, indexOfFrom, indexOfTo)
        container.homeAdapter.notifyItemMoved(from, to)
        return true
    }

    /**
     * Changes made while writing back or flagged internal are ignored. For this editor's own feed,
     * additions and deletions are applied to the selection before the rows are rebuilt.
     */
    override fun onDataChanged(dataSource: Feed, visibleItems: List<LaunchableItem>, filteredItems: List<LaunchableItem>, toAdd: Collection<LaunchableItem>, toDelete: Collection<LaunchableItem>, internal: Boolean) {
        if (writingBack) {
            return
        }
        if (internal) {
            return
        }
        if (dataSource == this.dataSource) {
            if (!toAdd.isEmpty()) {
                selectedItems.addAll(toAdd)
            }
            if (!toDelete.isEmpty()) {
                selectedItems.removeAll(toDelete)
            }
        }
        if (internal) {
            return
        }
        refreshItems()
    }

    /**
     * Selected entries are replaced by the equal instance from addedItems, so rows show the
     * updated objects while the selection order is kept.
     */
    override fun onChanged(items: List<LaunchableItem>, addedItems: List<LaunchableItem>, deletedItems: List<LaunchableItem>) {
        if (writingBack) {
            return
        }
        if (!addedItems.isEmpty()) {
            for (i in selectedItems.indices) {
                addedItems.firstOrNull { x: LaunchableItem -> x == selectedItems[i] }?.let { newItem -> selectedItems[i] = newItem }
            }
        }
        if (!deletedItems.isEmpty()) {
            selectedItems.removeAll(deletedItems)
        }
        refreshItems()
    }

    /**
     * Two editors are equal only when the superclass equality holds and their feeds are equal,
     * matching the fields hashCode combines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FeedEditorBase) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }
        return dataSource == other.dataSource
    }

    override fun hashCode(): Int {
        return dataSource.hashCode() + super.hashCode() * 31
    }

    /**
     * Every matching row is refreshed with a change payload before the selection is touched. In
     * single mode, pinning clears the list first, and unpinning never removes, so one choice
     * remains. onSelectionChanged runs only when the list really changed.
     */
    fun setItemSelected(item: LaunchableItem, pinned: Boolean, state: SelectionState) {
        var changed = false
        val length = children.size
        for (i in 0 until length) {
            val searchResult = children[i]
            if (searchResult is DiffItem) {
                val row = searchResult
                if (row.asItem() == item && row.state() == state) {
                    row.refresh()
                    container.homeAdapter.notifyItemRangeChanged(i, 1, 1)
                }
            }
        }
        if (pinned) {
            if (singleSelection) {
                selectedItems.clear()
            }
            if (!selectedItems.contains(item)) {
                selectedItems.add(item)
                changed = true
            }
        } else if (!singleSelection && selectedItems.remove(item)) {
            changed = true
        }
        if (changed) {
            onSelectionChanged()
        }
    }

    // Adds one row for the item; unspecified arguments fall back to the item's own group and the current selection.
    // That selection is the copy rebuild took, so its background block does not read the live list.
    protected fun dispatchChange(
        d: DiffBuilder,
        item: LaunchableItem,
        type: Int,
        category: DiffGroup? = item.category,
        removable: Boolean = false,
        state: SelectionState = selectionState,
        selected: Boolean = selectedSnapshot.contains(item)
    ) {
        val id = ItemsHelper.stableId(item, type)
        val row = DiffItem(environment, item, this, selected, id, category, state, removable)
        d.add(row)
    }

    // Builds the rows on a background dispatcher, then publishes them together with the number of available items.
    override suspend fun rebuild() {
        // Taking the copy before switching dispatchers keeps the background block from reading the
        // live list.
        val selected = ArrayList(selectedItems)
        selectedSnapshot = selected
        val actions = ArrayList(this.actions)
        val availableArchive = environment.itemStore
        val pinned = dataSource.items
        val pair = withContext(Dispatchers.Default) {
            // Editable editors take candidates from the store's editableItems through a cast to
            // EditableSource; others use allItems.
            val filtered = (if (!isEditable) environment.itemStore.allItems() else (availableArchive as EditableSource).editableItems()).filter { isItemVisible(it) }
            val sorted = sortedCopy(filtered)
            // Feed items come first and sorted candidates follow; the LinkedHashSet drops repeats
            // at their first position, so feed [A, B] with sorted [B, C] gives [A, B, C].
            val order = LinkedHashSet(pinned)
            order.addAll(sorted)
            val listForVisibilityAndEmpty = order.filter { isItemVisible(it) }
            // Visible ordered items that are not selected: with [A, B, C] and selection [A], this
            // is [B, C].
            val listForActions = listForVisibilityAndEmpty.filter { candidate -> !selected.contains(candidate) }
            // Only a size hint for the builder, not the final row count.
            val manageable = filtered.size + listForActions.size + 2
            val rows = DiffBuilder(environment, manageable)
            val header = environment.scrollInfo.topSpacerHeight
            rows.add(FixedHeightItem(environment, header))
            for (item in actions) {
                rows.add(item)
            }
            onAppendItems(rows, listForVisibilityAndEmpty)
            for (item in selected) {
                dispatchChange(rows, item, 1, selectAllAction, reorderable)
            }
            for (item in listForActions) {
                dispatchChange(rows, item, 1, emptyStateAction, false)
            }
            val result = extraItems(filtered)
            if (result != null) {
                // Extra items already shown as selected or unselected rows are skipped, so no item
                // appears twice in these sections.
                val extraItems = result.first.filter {
                    isItemVisible(it) && !listForActions.contains(it) && !selected.contains(it)
                }
                val group = result.second
                for (item in extraItems) {
                    dispatchChange(rows, item, 4, group, false)
                }
            }
            for (item in filtered) {
                dispatchChange(rows, item, 0)
            }
            val trailingActions = ArrayList<ActionTarget>()
            // Only enabled, attached shortcuts from the feed are listed here, followed by
            // pinAction in the trailing buttons.
            if (hasHeader) {
                val defaultGroup = editAction
                for (item in pinned) {
                    if (item is ShortcutItem && item.isEnabled && !item.isDetached) {
                        dispatchChange(rows, item, 2, defaultGroup, false)
                    }
                }
                trailingActions.add(pinAction)
            }
            // The footer gathers up to three shortcuts per app item plus every disabled shortcut,
            // drops repeats and keeps the first eight visible ones. If none remain, deleteAction
            // goes to the trailing buttons instead of the archiveAction row.
            if (hasFooter) {
                val allShortcuts = ArrayList<LaunchableItem>()
                for (item in listForVisibilityAndEmpty.sortedWith(LaunchableItem.smartComparator)) {
                    if (item is AppInfoActionItem) {
                        allShortcuts.addAll(environment.shortcutPresenter.getShortcuts(environment, item, false, true).take(3))
                    } else if (item is ShortcutItem && !item.isEnabled) {
                        allShortcuts.add(item)
                    }
                }
                val filteredShortcuts = LinkedHashSet(allShortcuts).filter { isItemVisible(it) }
                val firstShortcuts = filteredShortcuts.take(8)
                if (!firstShortcuts.isEmpty()) {
                    for (item in firstShortcuts) {
                        dispatchChange(rows, item, 2, copyAction, false)
                    }
                    rows.add(archiveAction)
                } else {
                    trailingActions.add(deleteAction)
                }
            }
            val pinnedItems = environment.itemStore.currentItems()
            if (!pinnedItems.isEmpty() && isEditable) {
                if (sortEnabled) {
                    val filteredPinned = pinnedItems.filter { isItemVisible(it) }
                    for (item in filteredPinned) {
                        dispatchChange(rows, item, 0, shareAction, false)
                    }
                } else {
                    trailingActions.add(removeAction)
                }
            }
            // Subclasses may add or remove buttons here; whatever the list holds is appended last.
            onItemsPrepared(trailingActions)
            for (item in trailingActions) {
                rows.add(item)
            }
            Pair(rows, filtered.size)
        }
        // These assignments run after withContext returns, on the caller's context, so the rows
        // and itemCount are published together.
        children = pair.first.rows
        pendingItems = pair.first.build()
        itemCount = pair.second
    }

    open fun sortedCopy(list: List<LaunchableItem>): List<LaunchableItem> {
        val sorted = ArrayList(list)
        sorted.sortWith(LaunchableItem.smartComparator)
        return AppUtilsKt.takeFirst(sorted, 10)
    }

    /**
     * Returning null adds no extra group; a pair supplies the items and the group they are listed
     * under.
     */
    open fun extraItems(items: List<LaunchableItem>): Pair<List<LaunchableItem>, DiffGroup>? {
        return null
    }

    open fun onItemsPrepared(actions: MutableList<ActionTarget>) {}

    open fun onAppendItems(d: DiffBuilder, visibleAndEmpty: List<LaunchableItem>) {}

    /**
     * Used as the filter for candidates, the ordered list, extra items, footer shortcuts and store
     * items, so one override hides an item in every section.
     */
    open fun isItemVisible(item: LaunchableItem): Boolean {
        return true
    }

    override fun onClick(view: View) {
        showFooter()
    }

    /**
     * The working selection is reseeded from the feed, discarding unsaved changes.
     */
    override fun reset() {
        super.reset()
        selectedItems.clear()
        selectedItems.addAll(dataSource.items)
    }

    /**
     * writingBack is set before updateItems, so the change callbacks that the update triggers
     * return early instead of editing the selection or rebuilding.
     */
    override fun release() {
        writingBack = true
        writingBack = true
        dataSource.updateItems(selectedItems, false)
        super.release()
    }

    init {
        this.reorderable = reorderable
        this.dataSource = dataSource
        this.hasFooter = hasFooter
        this.hasHeader = hasHeader
        // A SingleChoiceFeed switches the editor to single selection; check then throws
        // IllegalStateException when such an editor is also reorderable.
        singleSelection = dataSource is SingleChoiceFeed
        selectionState = SelectionState(singleSelection)
        check(!singleSelection || !reorderable)
    }

    companion object
}
