/*
 * Preview row of the Look screen that binds an app's title and ready-made icon into a launcher
 * holder.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.view.View

/**
 * An app's row as the Look screen's preview shows it: its title (left out when labels are hidden)
 * and the icon rendered with the current settings.
 */
class AppInfoAction(host: ActionHost, val item: AppInfoActionItem, val icon: Drawable?) : ActionTarget(host, 0) {
    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        // Holders of any other type are left unbound.
        if (holder is LauncherView) {
            holder.titleView.text = item.title
            // INVISIBLE keeps the label's space, so the icons stay aligned.
            holder.titleView.visibility = if (hideLabels) View.INVISIBLE else View.VISIBLE
            holder.setIcon(icon)
        }
    }
}
