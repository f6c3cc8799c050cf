/*
 * Caps a LinearLayout's measured height by rewriting the height spec before the normal measure
 * runs.
 */
package dralalio.launcher.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A LinearLayout that is never taller than [maxHeight] (no limit while it is 0 or less).
 */
class MaxLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var maxHeight = 0
        set(value) {
            field = value
            // Remeasures so that a new cap takes effect.
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var spec = heightMeasureSpec
        if (maxHeight > 0) {
            val size = View.MeasureSpec.getSize(heightMeasureSpec)
            // An unspecified size carries no limit, so the cap alone is used. An exact 900 px with
            // a cap of 600 becomes at most 600.
            val limit = if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) maxHeight else minOf(size, maxHeight)
            spec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, spec)
    }
}
