/*
 * Wraps the drawable of a resource id and, as a dialog view callback, loads it with the view's
 * context and puts itself into the view's image.
 */
package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources

/**
 * The drawable of a resource id. Made without a context, it is loaded when it is given a dialog's
 * custom view, and shown in that view's image.
 */
class ResourceDrawable private constructor(private val resId: Int, drawable: Drawable?) :
    DrawableWrapper(drawable), (MessageDialogView, View) -> Unit {

    constructor(context: Context, resId: Int) : this(resId, AppCompatResources.getDrawable(context, resId))

    /**
     * Wraps nothing until invoke sets the drawable.
     */
    constructor(resId: Int) : this(resId, null)

    override fun invoke(dialog: MessageDialogView, view: View) {
        // Each call reloads the resource and replaces the wrapped drawable.
        drawable = AppCompatResources.getDrawable(view.context, resId)
        view.findViewById<ImageView>(R.id.image).setImageDrawable(this)
    }
}
