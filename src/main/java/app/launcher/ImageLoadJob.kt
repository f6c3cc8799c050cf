package app.launcher

import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.loadImage(
    holder: IconItem,
    imageView: ImageView,
) {
    val drawable: Drawable? = holder.iconLoader?.load()
    holder.result = drawable
    // The holder keeps the drawable either way; the view updates only while the scope is active.
    if (isActive) {
        imageView.setImageDrawable(holder.result)
        ViewAnimations.fadeIn(imageView, 200L)
    }
}
