/*
 * Shows an installed app as a list item whose label is loaded and normalized once, at
 * construction, and whose sort key comes from that normalized label. Binding sets the title at
 * once, then loads the icon on the IO dispatcher in a coroutine started from the host and writes
 * it back to the view through a weak reference.
 */
package app.launcher

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppTarget(
    host: ActionHost,
    val packageManager: PackageManager,
    val appInfo: ApplicationInfo,
    val packageKey: PackageUserKey,
    shortcutLabelHelper: ShortcutLabelHelper,
    val iconLoader: IconLoader,
) : ActionTarget(
    host,
    type = 24
) {
    val selectable = true

    private val label = appInfo.loadLabel(packageManager)

    val normalizedLabel = shortcutLabelHelper.normalize(label, true)

    private val sortKey: DiffGroup = LabelSortKey(normalizedLabel)

    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        holder as LauncherView

        val viewRef = WeakReference(holder)

        with(holder) {
            titleView.text = label

            iconJob = host.launch {
                val icon = withContext(Dispatchers.IO) {
                    iconLoader.load(appInfo.loadIcon(packageManager), packageKey.user)
                }
                // A rebind cancels this job, so a late icon is dropped instead of landing on a
                // view that now shows another app.
                if (!isActive) return@launch
                viewRef.get()?.icon = icon
            }.apply {
                // This runs before the assignment above, so iconJob is still the job from the
                // previous bind, and cancelling it stops a stale load.
                iconJob?.cancel()
            }
        }
    }

    override fun getSortKey() = sortKey
}
