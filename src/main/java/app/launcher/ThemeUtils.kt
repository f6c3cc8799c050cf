/*
 * Night check on the current configuration. The infix and binds before ==, so the mask applies
 * first.
 */
package app.launcher

import android.content.Context
import android.content.res.Configuration

class ThemeUtils {
    companion object {
        fun isNightMode(context: Context): Boolean =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }
}
