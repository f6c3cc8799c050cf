/*
 * bind shows the launcher activity's label and its badged icon at the default density (0), but
 * only for a LauncherView holder, and leaves any other holder untouched.
 */
package app.launcher

import android.content.pm.LauncherActivityInfo

/**
 * A popup row for a child that is an activity of the launcher's: shown with the activity's own
 * label and its icon badged for the user profile.
 */
class FeedItem(
    host: ActionHost,
    item: LaunchableItem,
    next: LaunchableItem,
    val info: LauncherActivityInfo,
    index: Int,
    filter: Boolean
) : SettingsAction(host, item, next, index, filter) {
    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        if (holder is LauncherView) {
            holder.titleView.text = info.label
            holder.setIcon(info.getBadgedIcon(0))
        }
    }
}
