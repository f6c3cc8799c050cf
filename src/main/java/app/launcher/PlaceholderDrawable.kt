package app.launcher

import android.content.Context
import android.graphics.drawable.DrawableWrapper

/**
 * A page's placeholder icon: the drawable of the given resource.
 */
class PlaceholderDrawable(context: Context, resId: Int) : DrawableWrapper(context.getDrawable(resId))
