package app.launcher

import app.launcher.BaseAction.SortOrder
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.widget.LauncherAppWidgetHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Editor page that lists the widgets the host can bind and keeps the feed's current widget in sync
 * with the entry chosen in the list; it listens to the widget host so it can reload when the host
 * resets.
 */
abstract class WidgetPage(
    environment: ActionHost,
    feed: Feed,
    private val widgetFeed: WidgetFeed,
    allowSort: Boolean = true,
    allowEdit: Boolean = true,
    allowSelect: Boolean = true,
) : FeedEditorBase(environment, feed, allowSort, allowEdit, allowSelect, true),
    LauncherAppWidgetHost.Listener {

    /**
     * Either a loaded WidgetItem matching the feed's current widget or the placeholder entry; it
     * is recomputed by updateSelectedItem rather than being set from the list.
     */
    var selectedItem: LaunchableItem? = null

    private val placeholderItem = BaseAction(
        environment,
        R.string.no_widgets_header,
        iconRes = R.drawable.ic_no_widgets,
        sortOrder = SortOrder.CATEGORY,
        flags = 22,
    )

    private val headerItem = ActionModel(
        environment.context.getDrawable(R.drawable.launcher_banner_widgets),
        environment.context.getString(R.string.available_widgets),
    )

    private val pickerItem = ActionButton(
        environment,
        R.string.available_widgets,
        iconRes = R.drawable.ic_widgets,
        action = PickerAction(this),
        model = editAction,
    )

    private val reloadItem = ActionButton(
        environment,
        R.string.reload_widget_list,
        iconRes = R.drawable.ic_arrow_replay,
        action = ReloadAction(this),
        model = headerItem,
        flags = 28,
    )

    private val widgetManager = environment.widgetManager

    /**
     * Tag passed with every entry this page dispatches, so onItemChanged can tell its own entries
     * apart from changes handled only by the base class.
     */
    private val updateFlag = SelectionState(true)

    var widgetItems: List<WidgetItem> = emptyList()
        private set

    override fun onItemChanged(
        item: LaunchableItem,
        isSelected: Boolean,
        state: SelectionState,
    ) {
        super.onItemChanged(item, isSelected, state)

        // Changes carrying any other state were already handled by the base call above and need no
        // widget work here.
        if (state != updateFlag) return

        when (item) {
            placeholderItem -> {
                // Choosing the placeholder means "no widget", so the feed's current widget is
                // removed.
                currentSelection()?.removeFrom(environment)
            }

            is WidgetItem -> {
                // Only bind when the chosen widget differs from the one currently shown
                if (currentSelection()?.sizer != item.appWidgetInfo) {
                    // Binding runs in a coroutine on the environment, so the selection callback
                    // returns before the widget is bound into widgetFeed.
                    environment.launch {
                        val widget = widgetManager.bindWidget(
                            environment = environment,
                            item = item,
                            feed = widgetFeed,
                        )
                        "new widget: $widget"
                    }
                }
            }

            else -> throw SwitchCaseException(item.key)
        }
    }

    override fun onAppendItems(
        diff: DiffBuilder,
        list: List<LaunchableItem>,
    ) {
        // Without a usable widget manager, no widget entries, placeholder or reload button are
        // added.
        if (!widgetManager.isAvailable) return

        val selectedNow = selectedItem

        // With nothing loaded and nothing bound, the list is left empty; onItemsPrepared then
        // shows the picker button instead.
        if (widgetItems.isEmpty() && selectedNow == placeholderItem)
            return

        // The placeholder is always dispatched first and is marked selected only while no widget
        // matches.
        dispatchChange(
            diff, placeholderItem, 5,
            headerItem, state = updateFlag,
            selected = placeholderItem == selectedNow
        )

        // At most this many widget entries are listed, the selected one included
        val maxEntries = 8

        // listed counts the dispatched widget entries, so a selected widget plus 7 others reaches the
        // limit of 8.
        var listed = 0

        // The selected widget goes before the loop so it stays listed even when the limit cuts the
        // rest off.
        if (selectedNow != null && selectedNow != placeholderItem) {
            listed++
            dispatchChange(
                diff, selectedNow, 3,
                headerItem, state = updateFlag,
                selected = true
            )
        }

        for (item in widgetItems) {
            // Skipping the selected item avoids listing it twice, since it was already dispatched
            // above.
            if (item != selectedNow) {
                listed++
                dispatchChange(
                    diff, item, 3,
                    headerItem, state = updateFlag,
                    selected = false
                )
            }
            // The check runs after every item, so with no selected widget the first 8 items in
            // widgetItems are listed.
            if (listed >= maxEntries)
                break
        }

        // The reload button is added last, after the placeholder and the widget entries.
        diff.add(reloadItem)
    }

    override fun onItemsPrepared(list: MutableList<ActionTarget>) {
        if (widgetItems.isEmpty() && selectedItem == placeholderItem)
            // This is the same empty state that makes onAppendItems return early, so the picker
            // takes the place of the missing list.
            list.add(0, pickerItem)
    }

    fun updateSelectedItem() {
        // Items are matched by comparing the feed's sizer with each item's appWidgetInfo; when no
        // loaded item matches, the placeholder is used.
        selectedItem = currentSelection().let { sizer ->
            widgetItems.find { sizer?.sizer == it.appWidgetInfo }
        } ?: placeholderItem
    }

    override fun onDataChanged(
        feed: Feed,
        feedItems: List<LaunchableItem>,
        pinnedItems: List<LaunchableItem>,
        selectedItems: Collection<LaunchableItem>,
        visibleItems: Collection<LaunchableItem>,
        sameInput: Boolean,
    ) {
        // Changes from widgetFeed only refresh the selection and the list; changes from any other
        // feed go to the base class.
        if (feed == widgetFeed) {
            updateSelectedItem()
            refreshItems()
        } else {
            super.onDataChanged(
                feed,
                feedItems,
                pinnedItems,
                selectedItems,
                visibleItems,
                sameInput
            )
        }
    }

    override fun onResetWidgets() {
        // A host reset reloads the list but keeps selectedItem as it is.
        loadWidgets(false)
    }

    override fun markDetached() {
        super.markDetached()
        // This undoes the registration made in reset, so the host stops notifying a detached page.
        widgetManager.host.pages.remove(this)
    }

    /**
     * Subclasses choose the packages to list; with the default, only the current widget's package
     * is loaded.
     */
    open fun getAllWidgets(): List<PackageUserKey> = emptyList()

    fun loadWidgets(updateSelection: Boolean) {
        future!!.launch {
            if (!widgetManager.isAvailable) return@launch

            // The group of the current widget is always loaded, even if it is not among the listed ones
            val widgetPacks = ArrayList(getAllWidgets()).also { widgetPacks ->
                val included = currentSelection()?.let {
                    // The key is added only when it is missing, so its widgets are not loaded
                    // twice.
                    it.packageKey?.takeIf { !widgetPacks.contains(it) }
                }

                if (included != null) {
                    widgetPacks.add(included)
                }
            }

            val items = withContext(Dispatchers.IO) {
                val loadedItems = ArrayList<WidgetItem>()
                var pos = 0
                for (pack in widgetPacks) {
                    // pos is the running count of items loaded so far; for example, if the first
                    // pack yields 3 items, the second pack starts at position 3.
                    val packItems = widgetManager.loadItems(environment, pack, append = false, position = pos)
                    pos += packItems.size
                    loadedItems += packItems
                }
                loadedItems
            }

            // The list is replaced only after every pack has loaded on the IO dispatcher.
            widgetItems = items

            if (updateSelection)
                updateSelectedItem()

            refreshItems()
        }
    }

    fun currentSelection(): WidgetSizer? = widgetFeed.selectedWidget()

    override fun reset() {
        super.reset()
        // Registering with the host makes onResetWidgets reach this page until markDetached
        // removes it.
        widgetManager.host.pages.add(this)
        loadWidgets(true)
    }

    companion object

}
