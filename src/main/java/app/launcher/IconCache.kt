/*
 * Serves app icons as PNG bytes from the cache storage and renders them lazily. getIconBytes
 * returns an entry's stored bytes when it has them. Otherwise it resolves the entry's user, loads
 * the activity's icon and renders it with the shape manager's pack loader. It then compresses the
 * result to PNG and writes it back to the entry. clear drops all stored icons, so the next lookup
 * renders each one again.
 */
package app.launcher

import android.content.ComponentName
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * The rendered icons of the installed apps, kept as PNG bytes with each app's stored entry so the
 * list shows them without rendering them again. An entry without bytes is rendered on first use.
 */
class IconCache(private val host: ActionHost) {
    /**
     * A new Icons is created with each IconCache; it keeps no state of its own and reads the
     * storage on every call.
     */
    val database = Icons()

    inner class Icons {
        /**
         * The icon of the stored app entry with this id, rendered and saved when it has none yet;
         * null when the entry or its activity is gone.
         */
        fun getIconBytes(id: Int): ByteArray? {
            val storage = host.database.getCacheStorage()
            val entry = storage.getEntry(id) ?: return null
            // Stored bytes are returned as they are, even if the shape or pack has changed since;
            // clear is what forces a new render.
            entry.icon?.let { return it }
            val user = host.userManager.getUserHandle(entry.user) ?: return null
            val key = ComponentKey(PackageUserKey(entry.packageName, user), ComponentName(entry.packageName, entry.className))
            val icon = host.iconRepository.loadIcon(key) ?: return null
            val shapeManager = host.iconShapeManager
            val bitmap = shapeManager.createIconPackLoader().createBitmap(icon, user, shapeManager.isReshapeNonAdaptiveIcons(), true)
            // PNG is lossless, so the quality value of 100 has no effect on the bytes.
            val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            entry.icon = bytes
            // Written back at once, so the next call takes the early return above.
            storage.updateAll(listOf(entry))
            return bytes
        }
    }

    /**
     * Drops every saved icon, so each is rendered again with the current shape, size and pack.
     */
    fun clear() = host.database.getCacheStorage().clearIcons()

    companion object {
        // Clears the cache held by the host, not one passed in.
        @JvmStatic
        fun invalidate(host: ActionHost) = host.iconCache.clear()
    }
}
