package app.launcher

import android.content.Context
import android.content.pm.LauncherApps

/**
 * The installed apps of every user profile, as the launcher lists them: read from LauncherApps,
 * kept in the database with their labels and usage, sorted by the order the preferences select.
 */
class AppRepository(val host: ActionHost) {
    @Volatile
    var children: List<LauncherItem2> = emptyList()
        private set

    @JvmField
    val listeners: MutableList<FeedListener> = ArrayList()

    fun allItems(): List<LauncherItem2> = children

    fun getItems(): List<LauncherItem2> = children

    fun getItem(item: LauncherItem2): LauncherItem2? = getItem(item.key)

    fun getItem(key: InfoId): LauncherItem2? = children.firstOrNull { it.key == key }

    /**
     * Reads every launcher activity of every profile; an activity seen for the first time gets a
     * stored entry.
     */
    fun load() {
        val launcherApps = host.context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        val storage = host.database.getCacheStorage()
        val builder = LabelBuilder(host, 0L, null, 6)
        val items = ArrayList<LauncherItem2>()
        for (user in host.userManager.getUserProfiles()) {
            for (info in launcherApps.getActivityList(null, user)) {
                val component = info.componentName
                var entry = storage.findEntry(component.packageName, component.className, host.userManager.getSerial(user))
                if (entry == null) {
                    entry = builder.build(info, LookupResult())
                    storage.insert(entry)
                }
                items.add(AppInfoActionItem(host, entry))
            }
        }
        publish(items)
    }

    /**
     * Replaces the item of the same key with this new instance.
     */
    fun update(item: LauncherItem2) {
        val items = children.map { if (it.key == item.key) item else it }
        publish(items, listOf(item), emptyList())
    }

    fun remove(item: LauncherItem2) {
        publish(children.filter { it.key != item.key }, emptyList(), listOf(item))
    }

    private fun publish(items: List<LauncherItem2>, updated: List<LauncherItem2> = items, removed: List<LauncherItem2> = emptyList()) {
        val sorted = items.sortedWith(LauncherItem2.comparatorFor(host))
        children = sorted
        for (listener in ArrayList(listeners)) {
            listener.onChanged(sorted, updated, removed)
        }
    }
}
