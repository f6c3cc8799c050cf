/*
 * Draws a label and an icon into LauncherView holders and runs its action lambda on a tap; other
 * holder types are left untouched. An explicit label or icon takes precedence over its resource
 * id, and an iconRes of 0 means no icon. Buttons sort under their ActionModel section.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

/**
 * A button row of an editor page: a label and an icon in the section of its model; a tap runs
 * its action.
 */
open class ActionButton(
    host: ActionHost,
    val labelRes: Int,
    val label: CharSequence? = null,
    val iconRes: Int = 0,
    val icon: Drawable? = null,
    val action: (ActionButton, ActionHost, View?, ActionTarget?, Bundle?) -> Unit,
    val model: ActionModel,
    flags: Int = 0
) : ActionTarget(host, 0) {
    init {
        this.flags = flags
    }

    override fun getSortKey(): DiffGroup = model

    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        if (holder is LauncherView) {
            holder.titleView.text = label ?: context.getString(labelRes)
            holder.setIcon(icon ?: if (iconRes != 0) context.getDrawable(iconRes) else null)
        }
    }

    override fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) {
        // The button passes itself both as the button and as the target, with no view-less extras
        // bundle.
        action(this, host, view, this, null)
    }
}
