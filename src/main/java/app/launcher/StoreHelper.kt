package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * App-wide helpers reached through one shared instance.
 */
object StoreHelper {
    /**
     * A new notification dot, ready to be tinted for one row.
     */
    fun loadIcon(context: Context): Drawable =
        ContextCompat.getDrawable(context, R.drawable.notification_dot)!!.mutate()
}
