/*
 * Applies package changes to the stored app entries. Building a PackageTask subclass launches a
 * coroutine on the host that calls the subclass's apply for each changed package on the IO
 * dispatcher, then reloads the app list. Sync and change tasks go through refresh, a removal task
 * deletes entries, and an add task or InitialLoadTask only reloads.
 */
package app.launcher

import android.os.UserHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the installed apps anew, as at start.
 */
class InitialLoadTask(host: ActionHost, watcher: ShortcutWatcher) {
    init {
        // The load starts as soon as the object is built; nothing waits for it.
        host.launch { host.appRepository.load() }
    }
}

/**
 * A change of some packages that ShortcutWatcher hands on. The task starts when it is made: on the
 * IO dispatcher it brings the stored app entries of each package in line with LauncherApps, then
 * it lists the apps anew.
 */
abstract class PackageTask(val host: ActionHost, val changes: List<PackageUserKey>) {
    init {
        host.launch {
            // The whole loop runs on the IO dispatcher, and the reload below starts only after
            // every package was handled.
            withContext(Dispatchers.IO) {
                for (key in changes) {
                    // A key without a UserHandle is resolved through its serial; when that also
                    // gives nothing, the package is skipped.
                    val user = key.user ?: host.userManager.getUserHandle(key.serial) ?: continue
                    apply(key.packageName, user)
                }
            }
            host.appRepository.load()
        }
    }

    abstract fun apply(packageName: String, user: UserHandle)

    /**
     * Reads the labels of the package's stored activities again, drops their rendered icons and
     * removes the entries of activities that are gone. Activities without an entry get one when
     * the apps are listed anew (AppRepository.load).
     */
    fun refresh(packageName: String, user: UserHandle) {
        val storage = host.database.getCacheStorage()
        val builder = LabelBuilder(host, 0L, null, 6)
        val known = storage.queryEntries(packageName, host.userManager.getSerial(user))
        val activities = host.shortcutWatcher.getActivities(packageName, user)
        for (info in activities) {
            val entry = known.firstOrNull { it.className == info.componentName.className } ?: continue
            // The object that build returns has its icon cleared, and the entry is then written
            // back on its own, one update per matching activity.
            builder.build(info, entry).icon = null
            storage.updateAll(listOf(entry))
        }
        // With stored entries A and B and installed activities A and C, A is updated, B is
        // removed, and C is left for the reload.
        known.filter { entry -> activities.none { it.componentName.className == entry.className } }
            .forEach { storage.remove(it) }
    }
}

/**
 * Brings the given packages fully in line, as on a first load.
 */
class SyncTask(host: ActionHost, val watcher: ShortcutWatcher, changes: List<PackageUserKey>) : PackageTask(host, changes) {
    override fun apply(packageName: String, user: UserHandle) = refresh(packageName, user)
}

/**
 * Lists the apps anew for newly installed packages, which stores their activities.
 */
class AddTask(host: ActionHost, changes: List<PackageUserKey>) : PackageTask(host, changes) {
    override fun apply(packageName: String, user: UserHandle) {}
}

/**
 * Reads updated, changed, (un)suspended or again available packages.
 */
class ChangeTask(host: ActionHost, changes: List<PackageUserKey>) : PackageTask(host, changes) {
    override fun apply(packageName: String, user: UserHandle) = refresh(packageName, user)
}

/**
 * Drops the entries of removed packages.
 */
class RemovalTask(host: ActionHost, changes: List<PackageUserKey>) : PackageTask(host, changes) {
    override fun apply(packageName: String, user: UserHandle) {
        val storage = host.database.getCacheStorage()
        // Every stored entry of the package under this user's serial is removed, one call each.
        storage.queryEntries(packageName, host.userManager.getSerial(user)).forEach { storage.remove(it) }
    }
}
