package app.launcher

import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.loadImage(
    item: IconItem,
    imageView: ImageView,
) {
    val drawable: Drawable? = item.iconLoader?.load()
    item.result = drawable
    // The item keeps the drawable either way; the view updates only while the scope is active.
    if (isActive) {
        imageView.setImageDrawable(item.result)
        ViewAnimations.fadeIn(imageView, 200L)
    }
}
