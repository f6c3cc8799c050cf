/*
 * Clips an image view's drawing to a rounded rectangle with a 16 dp corner radius.
 */
package dralalio.launcher.ui

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image cut to a rectangle with rounded corners.
 */
class RoundedImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Built from the view's current width and height each time the outline is asked
                // for, so it follows size changes.
                outline.setRoundRect(0, 0, view.width, view.height, 16 * view.resources.displayMetrics.density)
            }
        }
        // Without this, the outline would shape only the shadow and not the drawing.
        clipToOutline = true
    }
}
