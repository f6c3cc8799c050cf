package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/**
 * An icon drawn in one colour, at its own size or (size above 0) at size pixels square.
 */
class TintedIconDrawable(context: Context, drawable: Drawable?, private val size: Int, color: Int) : DrawableWrapper(drawable?.mutate()) {
    init {
        setTint(color)
    }

    override fun getIntrinsicWidth() = if (size > 0) size else super.getIntrinsicWidth()

    override fun getIntrinsicHeight() = if (size > 0) size else super.getIntrinsicHeight()
}
