package app.launcher

import android.content.Context
import android.graphics.drawable.DrawableWrapper
import androidx.appcompat.content.res.AppCompatResources

/**
 * The drawable of a resource id.
 */
class ResourceDrawable(context: Context, resId: Int) : DrawableWrapper(AppCompatResources.getDrawable(context, resId))
