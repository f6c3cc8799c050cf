/*
 * Sets bit 0x80 in the flags of stored shortcuts on the IO dispatcher, then sets the watcher's
 * skipNextAvailable after returning to the caller's context.
 */
package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShortcutSyncJob(private val watcher: ShortcutWatcher, private val onlyVisible: Boolean) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            try {
                watcher.shortcutDao.getAll().forEach { item ->
                    if (onlyVisible && (!item.isEnabled() || !item.isValid() || item.isPinned() ||
                                (item.intent != null && !item.isIntentValid()))
                    ) {
                        // With onlyVisible, disabled, invalid, pinned or bad-intent items keep
                        // their flags; a null intent passes.
                        return@forEach
                    }

                    watcher.shortcutDao.updateFlags(item.id, item.flags or 0x80)
                }
            } catch (e: Exception) {
                // A failure stops the loop with earlier updates kept, and skipNextAvailable is
                // still set.
                ErrorLogger.log(e)
            }
        }

        watcher.skipNextAvailable = true
    }
}
