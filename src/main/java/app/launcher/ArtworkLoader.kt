package app.launcher

import android.graphics.drawable.Drawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ArtworkLoader(private val holder: MediaControlPanel, private val view: LauncherView) {
    suspend fun CoroutineScope.load() {
        val controller = holder.playbackController
        val drawable: Drawable? = withContext(Dispatchers.IO) {
            val item = controller as NotificationItem
            if (Features.largeIconsEnabled)
                item.notification.largeIcon?.loadDrawable(item.context)
            else
                null
        }
        // A cancelled load must not overwrite holder state or the image view.
        if (!isActive)
            return
        holder.fallbackArt = drawable
        holder.artworkLoading = false
        holder.artworkJob = null
        (holder.artwork ?: drawable ?: holder.getDefaultArt()).apply {
            view.imageView.setImageDrawable(this)
        }
        view.pendingArt = null
    }
}
