package app.launcher

import android.graphics.drawable.Drawable

/**
 * A queued icon hint for an item: its icon as loaded and as resolved for the launcher.
 */
class HintRequest(val host: ActionHost, val item: LaunchableItem, val icon: Drawable, val resolvedIcon: Drawable)
