/*
 * Draws one bitmap with a single shared Paint, so alpha and colour filter set on the drawable both
 * go through that Paint and then request a redraw. The intrinsic size is the bitmap's pixel size.
 * The companion's greyscale filter is built lazily, once, on first use.
 */
package app.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A rendered icon: one bitmap drawn to the bounds. While untinted is true no filter is set; items
 * that are suspended or disabled get the shared grey tintFilter instead.
 */
class BitmapHolderDrawable(@JvmField val bitmap: Bitmap) : Drawable() {
    @JvmField
    val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    @JvmField
    var untinted = true

    override fun draw(canvas: Canvas) {
        // A null source rectangle draws the whole bitmap stretched to bounds, so a 100x50 bitmap
        // in 200x200 bounds is distorted, not letterboxed.
        canvas.drawBitmap(bitmap, null, bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height

    companion object {
        @JvmField
        val tintFilter: Lazy<ColorFilter> = lazy { ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
    }
}
