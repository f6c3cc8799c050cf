/*
 * Loads a notification's large icon on the IO dispatcher and shows it in an image view, preferring
 * the panel's own artwork, then the icon, then a default. The class is itself a suspend block over
 * a scope, so it can be launched directly.
 */
package app.launcher

import android.graphics.drawable.Drawable
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ArtworkLoader(private val holder: MediaControlPanel, private val view: ImageHolder, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    // Launched as a coroutine block: the scope is the receiver of load.
    override suspend fun invoke(scope: CoroutineScope) = scope.load()

    suspend fun CoroutineScope.load() {
        val mediaNotification = holder.mediaNotification
        // Below SDK level M no icon is read and the result is null.
        val drawable: Drawable? = withContext(Dispatchers.IO) {
            val item = mediaNotification as NotificationItem
            if (SdkLevels.atLeastM)
                item.notification.getLargeIcon()?.loadDrawable(item.context)
            else
                null
        }
        // A cancelled job leaves the holder and view untouched.
        if (!isActive)
            return
        holder.fallbackArt = drawable
        holder.artworkLoading = false
        holder.artworkJob = null
        (holder.artwork ?: drawable ?: holder.getDefaultArt()).apply {
            view.imageView.setImageDrawable(this)
        }
        view.pendingJob = null
    }
}
