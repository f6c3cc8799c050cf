/*
 * Loads the shortcuts that apps publish for every user profile and keeps the shortcut table in
 * step with them. ShortcutInitializer queries and hands the list to a callback, and ShortcutLoader
 * stores a given list. ShortcutSync does both with pruning and reports the resulting Changes to a
 * ShortcutSetupContract. Each runs in a coroutine launched on the host, does its query and
 * database work on Dispatchers.IO, and logs a RuntimeException rather than passing it on.
 */
package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Told what a load or sync of the apps' shortcuts found. It also follows the watcher's batches of
 * shortcut changes.
 */
interface ShortcutSetupContract : ShortcutWatcher.ShortcutChangeListener {
    fun onShortcutsUpdated(removed: List<LaunchableItem>, appeared: List<LaunchableItem>, hidden: List<LaunchableItem>)

    fun onLoaded(cache: UniqueList<ShortcutSource>)
}

/**
 * The first load: lists the shortcuts of every user profile, remembers that the first load ran
 * and hands the list on.
 */
class ShortcutInitializer(host: ActionHost, watcher: ShortcutWatcher, onLoaded: (UniqueList<ShortcutSource>) -> Unit) {
    init {
        host.launch {
            try {
                val cache = withContext(Dispatchers.IO) { ShortcutLoader.query(host, watcher) }
                // The flag is written only after a successful query, and a thrown RuntimeException
                // skips both it and onLoaded.
                host.preferences.edit().putBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", true).apply()
                // onLoaded is called after the IO block returns, back in the host's coroutine.
                onLoaded(cache)
            } catch (e: RuntimeException) {
                ErrorLogger.log(e, "Failed to load shortcuts")
            }
        }
    }
}

/**
 * Stores loaded shortcuts. A new one gets its entry; a known one is stored anew from the app's
 * data, keeping the launcher's own state. With removeMissing the stored app shortcuts that the
 * apps no longer publish go; with lookupIcons an entry takes the icon of its app's stored entry.
 */
class ShortcutLoader(host: ActionHost, watcher: ShortcutWatcher, cache: List<ShortcutSource>, removeMissing: Boolean, lookupIcons: Boolean) {
    init {
        host.launch {
            try {
                // The Changes that store returns are dropped here, and only ShortcutSync passes
                // them on.
                withContext(Dispatchers.IO) { store(host, watcher, cache, removeMissing, lookupIcons) }
            } catch (e: RuntimeException) {
                ErrorLogger.log(e, "Failed to store shortcuts")
            }
        }
    }

    /**
     * What storing changed: the items gone, the new ones, and those their apps disabled.
     */
    class Changes {
        val removed = ArrayList<LaunchableItem>()
        val appeared = ArrayList<LaunchableItem>()
        val hidden = ArrayList<LaunchableItem>()
    }

    companion object {
        fun query(host: ActionHost, watcher: ShortcutWatcher): UniqueList<ShortcutSource> {
            val cache = UniqueList<ShortcutSource>()
            for (user in host.userManager.getUserProfiles()) {
                // Each profile is queried with the watcher's queryFlags and a null package, and
                // the results are appended in profile order.
                cache.addAll(watcher.queryShortcuts(watcher.queryFlags, null, user))
            }
            return cache
        }

        fun store(host: ActionHost, watcher: ShortcutWatcher, shortcuts: List<ShortcutSource>, removeMissing: Boolean, lookupIcons: Boolean): Changes {
            val dao = host.database.shortcutDao()
            val factory = ShortcutFactory(host)
            val changes = Changes()
            val kept = HashSet<Int>()
            for (source in shortcuts) {
                val entity = try {
                    // A source the factory cannot convert is logged and skipped. It never enters
                    // kept, so with removeMissing its stored row is deleted if that row has action
                    // type 0.
                    ShortcutFactory.fromLauncherShortcut(factory, source, lookupIcons, watcher, null, 0, 16)
                } catch (e: RuntimeException) {
                    ErrorLogger.log(e)
                    continue
                }
                // A stored row matches on package, shortcut id and user id together.
                val stored = dao.find(entity.packageName, entity.shortcutId, entity.userId)
                if (stored == null) {
                    dao.insert(entity)
                    changes.appeared.add(ShortcutItem(host, entity))
                } else {
                    if (stored.iconType == 0) {
                        // copyInto is called only when the stored row has action type 0.
                        factory.copyInto(stored, entity)
                    }
                    // Taking over the stored id makes the update overwrite that row, and the
                    // launcher pin the user set is kept.
                    entity.id = stored.id
                    entity.pinned = stored.pinned
                    // A label the user gave stays.
                    if ((stored.flags and 0x80) == 0x80) {
                        entity.label = stored.label
                        entity.savedLabel = stored.savedLabel
                        entity.labelImage = stored.labelImage
                    }
                    dao.update(entity)
                }
                kept.add(entity.id)
                // A disabled shortcut is still stored and kept, and it is also listed as hidden.
                if (!source.isEnabled) {
                    changes.hidden.add(ShortcutItem(host, entity))
                }
            }
            if (removeMissing) {
                for (data in dao.getAll()) {
                    // Only rows of action type 0 are pruned. With kept = {3, 5}, a type 0 row with
                    // id 7 is deleted and reported, while rows of types 1 to 3 always stay.
                    if (data.iconType == 0 && data.id !in kept) {
                        dao.delete(data)
                        changes.removed.add(ShortcutItem(host, data))
                    }
                }
            }
            return changes
        }
    }
}

/**
 * A later load: brings the stored app shortcuts in line with what the apps publish and tells the
 * setup what changed.
 */
class ShortcutSync(host: ActionHost, setup: ShortcutSetupContract, watcher: ShortcutWatcher) {
    init {
        host.launch {
            try {
                val changes = withContext(Dispatchers.IO) {
                    // A sync always prunes and looks up icons.
                    ShortcutLoader.store(host, watcher, ShortcutLoader.query(host, watcher), true, true)
                }
                // The setup hears of changes only after the IO work returns.
                setup.onShortcutsUpdated(changes.removed, changes.appeared, changes.hidden)
            } catch (e: RuntimeException) {
                ErrorLogger.log(e, "Failed to sync shortcuts")
            }
        }
    }
}
