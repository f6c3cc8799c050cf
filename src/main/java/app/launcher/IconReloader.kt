/*
 * Starts a coroutine on the host as soon as the reloader is built. On the IO dispatcher it clears
 * every cached icon's bytes. For APP_ALL_PROPERTIES it also rebuilds the stored entries with
 * LabelBuilder from each app's launcher activity. Once that work is done, the app repository
 * reloads. reload joins that one job, so every call waits for the same single run.
 */
package app.launcher

import android.content.ComponentName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders the icons of the installed apps again, and with APP_ALL_PROPERTIES also reads their
 * labels and install times again, then lists the apps anew. The work starts when the reloader is
 * made; reload() waits for it.
 */
class IconReloader(val host: ActionHost, val scope: ReloadScope, val isIconPackChanged: Boolean = false) {
    enum class ReloadScope { ALL_ICONS, APP_ALL_PROPERTIES }

    /**
     * Launched during construction, so the work starts whether or not reload is ever called.
     */
    private val job = host.launch {
        withContext(Dispatchers.IO) {
            IconCache.invalidate(host)
            if (scope == ReloadScope.APP_ALL_PROPERTIES) {
                readProperties()
            }
        }
        host.appRepository.load()
    }

    suspend fun reload() = job.join()

    private fun readProperties() {
        val storage = host.database.getCacheStorage()
        val builder = LabelBuilder(host, 0L, null, 6)
        // Entries whose user or launcher activity is gone are left out and keep their old data.
        val updated = storage.getAllEntries().mapNotNull { entry ->
            val user = host.userManager.getUserHandle(entry.user) ?: return@mapNotNull null
            host.shortcutWatcher.findLauncherActivity(ComponentKey(PackageUserKey(entry.packageName, user), ComponentName(entry.packageName, entry.className)))
                ?.let { builder.build(it, entry) }
        }
        // All rebuilt entries are written in one batch.
        storage.updateAll(updated)
    }
}
