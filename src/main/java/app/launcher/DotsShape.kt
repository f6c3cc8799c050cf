/*
 * An icon pack whose getIcon returns, for any component, a new oval ShapeDrawable painted in the
 * home text colour, so every app gets the same dot.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

/**
 * The built-in "~dots~" pack: every app is shown as a plain dot in the text colour.
 */
class DotsShape(context: Context) : IconPack(context, "~dots~") {
    override fun getIcon(component: ComponentName): Drawable =
        ShapeDrawable(OvalShape()).apply { paint.color = context.getColor(R.color.home_text) }
}
