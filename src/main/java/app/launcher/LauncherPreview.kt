/*
 * Builds a home-row holder from the home screen's row layout and places it alone in a given
 * container; two Context helpers read values from the current theme.
 */
package app.launcher

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup

/**
 * One home row drawn in the Look screen: the home screen's own row layout, in place of what the
 * host showed before.
 */
class LauncherPreview(host: ActionHost, listener: HolderListener, parent: ViewGroup) :
    LauncherView(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_row, false, 2), false, false) {
    @JvmField
    val title = titleView

    init {
        // The container is emptied first, so it only ever holds the one row added here.
        parent.removeAllViews()
        parent.addView(itemView)
    }
}

fun Context.resolveThemeInt(attr: Int): Int {
    val value = TypedValue()
    // An unresolved attribute gives 0; references are followed to their final value.
    return if (theme.resolveAttribute(attr, value, true)) value.data else 0
}

fun Context.resolveThemeDimension(attr: Int): Float {
    val value = TypedValue()
    // The dimension is converted to pixels with the display metrics, for example 8dp at density 2
    // gives 16f; an unresolved attribute gives 0f.
    return if (theme.resolveAttribute(attr, value, true)) value.getDimension(resources.displayMetrics) else 0f
}
