/*
 * Holds the launcher's item list and tells listeners about each change. load reads every profile's
 * launcher activities on the IO dispatcher, stores entries for new ones, and adds the pinned
 * shortcuts; update, remove and the transaction form edit the list by key. Every path ends in
 * publish, which sorts the list, swaps it in whole and hands the change to each listener, so
 * readers only ever see a complete, sorted list.
 */
package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The installed apps of every user profile, as the launcher lists them: read from LauncherApps,
 * kept in the database with their labels and usage, sorted by the order the preferences select.
 */
class AppRepository(val host: ActionHost) : EditableSource {
    /**
     * The list is replaced whole and never changed in place; volatile, so another thread reads the
     * latest list.
     */
    @Volatile
    var children: List<LaunchableItem> = emptyList()
        private set

    @JvmField
    val listeners: MutableList<FeedListener> = ArrayList()

    fun allItems(): List<LaunchableItem> = children

    override fun editableItems(): List<LaunchableItem> = children.filter { it.isEditable }

    /**
     * The shortcuts pinned to the list.
     */
    override fun currentItems(): List<LaunchableItem> = children.filter { it is ShortcutItem }

    fun getItem(item: LaunchableItem): LaunchableItem? = getItem(item.key)

    /**
     * Items are matched by key; a shortcut missing from the list is read from the store.
     */
    fun getItem(key: InfoId): LaunchableItem? = children.firstOrNull { it.key == key } ?: storedShortcut(key)

    /**
     * A shortcut (key type 2) that the list does not hold is read from the shortcut store.
     */
    private fun storedShortcut(key: InfoId): LaunchableItem? =
        if (key.type == 2) host.database.shortcutDao().getById(key.id)?.let { ShortcutItem(host, it) } else null

    /**
     * Reads every launcher activity of every profile on the IO dispatcher; an activity seen for the
     * first time gets a stored entry.
     */
    suspend fun load() {
        val items = withContext(Dispatchers.IO) {
            val storage = host.database.getCacheStorage()
            // Mask 6 leaves the 0L and null arguments to their defaults.
            val builder = LabelBuilder(host, 0L, null, 6)
            val loaded = ArrayList<LaunchableItem>()
            for (user in host.userManager.getUserProfiles()) {
                val serial = host.userManager.getSerial(user)
                for (info in host.shortcutWatcher.getActivities(null, user)) {
                    val component = info.componentName
                    // An activity is found by package, class and the profile's serial, so the same
                    // app in two profiles gives two entries.
                    var entry = storage.findEntry(component.packageName, component.className, serial)
                    if (entry == null) {
                        entry = builder.build(info, LookupResult())
                        storage.insert(entry)
                    }
                    loaded.add(AppInfoActionItem(host, entry))
                }
            }
            // The shortcuts pinned to the list stay in it.
            host.database.shortcutDao().getAll().filter { it.pinned }.mapTo(loaded) { ShortcutItem(host, it) }
            loaded
        }
        // Runs after the IO block returns, on the caller's dispatcher.
        publish(items)
    }

    /**
     * Replaces the item of the same key with this new instance.
     */
    fun update(item: LaunchableItem) {
        // When no item has this key the list stays as it was, yet listeners are still told of the
        // item.
        val items = children.map { if (it.key == item.key) item else it }
        publish(items, listOf(item), emptyList())
    }

    fun remove(item: LaunchableItem) {
        publish(children.filter { it.key != item.key }, emptyList(), listOf(item))
    }

    /**
     * Runs the block on the IO dispatcher with a transaction that collects the items it makes or
     * changes; once it ends they are published together, each replacing the item of its key.
     */
    suspend fun <T> update(block: (Transaction) -> T): T {
        val transaction = Transaction()
        val result = withContext(Dispatchers.IO) { block(transaction) }
        // A block that adds nothing publishes nothing.
        if (transaction.items.isNotEmpty()) {
            val keys = transaction.items.map { it.key }.toSet()
            // Items with the transaction's keys are dropped and the new ones appended; the sort in
            // publish restores the order.
            publish(children.filter { it.key !in keys } + transaction.items, transaction.items, emptyList())
        }
        return result
    }

    /**
     * Waits until the store holds the shortcut of this key, or with this shortcut id.
     */
    suspend fun awaitItem(key: InfoId, shortcutId: String?): ShortcutItem? {
        while (true) {
            // Polls every 100 ms with no limit; only cancelling the coroutine ends the wait
            // without an item.
            val found = children.firstOrNull { it is ShortcutItem && (it.key == key || (shortcutId != null && it.data.shortcutId == shortcutId)) }
            if (found != null) {
                return found as ShortcutItem
            }
            delay(100L)
        }
    }

    /**
     * The items one model update makes or changes.
     */
    class Transaction {
        @JvmField
        val items = ArrayList<LaunchableItem>()

        fun add(item: LaunchableItem) {
            items.add(item)
        }
    }

    /**
     * Takes the item out of the store; the usage names the stored feeds that still list it.
     */
    fun removeFrom(item: LaunchableItem): Usage? {
        // The list is published without the item before the stored feeds are searched for its key.
        remove(item)
        return Usage(host.database.entryStore().findUsages(item.key))
    }

    /**
     * Where an item is used: the stored feed items that list it.
     */
    class Usage(@JvmField val feeds: List<Descriptor>)

    private fun publish(items: List<LaunchableItem>, updated: List<LaunchableItem> = items, removed: List<LaunchableItem> = emptyList()) {
        val sorted = items.sortedWith(LaunchableItem.comparatorFor(host))
        children = sorted
        val change = ListChangeHandler(sorted, updated, removed)
        /**
         * A copy is walked, so listeners may add or remove themselves meanwhile.
         */
        for (listener in ArrayList(listeners)) {
            change.invoke(listener)
        }
    }
}
