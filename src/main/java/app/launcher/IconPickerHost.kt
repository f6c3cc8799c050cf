/*
 * Holds the picker's loading flag and applies a picked icon to one app. updateItem works on the IO
 * dispatcher. It finds the app's cache entry and renders the drawable through the shape manager's
 * pack loader for the app's user. It then stores the result as PNG bytes and writes the entry
 * back. Afterwards the app repository reloads, so rows show the new bytes. findEntry resolves an
 * item to its cache entry by package, class and user serial.
 */
package app.launcher

import android.graphics.Bitmap
import android.os.Process
import android.os.UserHandle
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * The icon picker's shared state on ActionHost (as sharedState, loadStatus, userBitmapFactory,
 * iconQueue and iconUpdates): whether icons are loading, the user the icons are drawn for, the
 * picker's sheets, and the update of one app's icon.
 */
class IconPickerHost(private val host: ActionHost) {
    /** True while the picker loads icons. */
    val loadingState = MutableStateFlow(false)
    /**
     * A plain flag; its value reaches loadingState only when notifyChanged is called.
     */
    var loading = false

    fun notifyChanged() {
        loadingState.value = loading
    }

    /** The picker draws the icons for the user of this launcher. */
    val userHandle: UserHandle get() = Process.myUserHandle()

    fun showDialog(dialog: DialogBase) = host.dialogManager.show(dialog)

    /**
     * Draws the picked icon as the app's icon (shaped as every icon), keeps it with the app's
     * stored entry and shows the rows again.
     */
    suspend fun updateItem(item: LaunchableItem, update: IconUpdate) {
        withContext(Dispatchers.IO) {
            // With no entry nothing is stored, but the repository still reloads below.
            val entry = findEntry(host, item) ?: return@withContext
            // findEntry returns null for anything that is not an AppInfoActionItem, so this cast
            // holds whenever it is reached.
            val user = (item as AppInfoActionItem).appInfo.user
            val shapeManager = host.iconShapeManager
            val bitmap = shapeManager.createIconPackLoader().createBitmap(update.drawable, user, shapeManager.isReshapeNonAdaptiveIcons(), true)
            entry.icon = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            host.database.getCacheStorage().updateAll(listOf(entry))
        }
        // Runs after the IO block returns, back on the caller's context.
        host.appRepository.load()
    }

    companion object {
        /** The stored entry of an installed app; null for other items. */
        @JvmStatic
        fun findEntry(host: ActionHost, item: LaunchableItem): LookupResult? {
            val key = (item as? AppInfoActionItem)?.appInfo ?: return null
            return findEntry(host, key)
        }

        @JvmStatic
        fun findEntry(host: ActionHost, key: ComponentKey): LookupResult? =
            host.database.getCacheStorage().findEntry(key.componentName.packageName, key.componentName.className, host.userManager.getSerial(key.user))
    }
}
