/*
 * Draws a filled circle in the badge colour over the bounds, then the wrapped glyph on top of it.
 * The glyph is tinted to a single colour and inset by a fifth of the width on each side.
 */
package app.launcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapper

/**
 * A glyph in one colour on a round badge of another.
 */
class BadgedDrawable(context: Context, glyph: Drawable?, color: Int, badgeColor: Int) : DrawableWrapper(glyph?.mutate()) {
    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = badgeColor }

    init {
        // SRC_IN keeps the glyph's alpha and replaces its colour. The mutate() in the constructor
        // keeps this filter off other users of the same drawable state.
        wrappedDrawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    override fun onBoundsChange(bounds: Rect) {
        // For bounds 100 px wide the inset is 20, so the glyph fills the middle 60 px. The
        // vertical inset is also taken from the width.
        val inset = bounds.width() / 5
        wrappedDrawable.setBounds(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
    }

    override fun draw(canvas: Canvas) {
        // The radius is half the shorter side, so bounds that are not square still give a full
        // circle.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), minOf(bounds.width(), bounds.height()) / 2f, badgePaint)
        super.draw(canvas)
    }
}
