/*
 * Shows one installed application as a list row with its label, a plural count of its action items
 * and an icon that loads lazily. Each bind fills a SwitchHolder. The first background load caches
 * the icon in the item, so later binds set it directly. The holder's iconJob ties one pending load
 * to the holder. A click toggles the controller's selection for this package and then refreshes
 * the controller.
 */
package app.launcher

import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.view.View
import java.lang.ref.WeakReference
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InstalledAppItem(
    host: ActionHost,
    val controller: AppListController,
    val packageKey: PackageUserKey,
    val items: List<AppInfoActionItem>,
    val appInfo: ApplicationInfo,
    val iconLoader: IconLoader,
) : ActionTarget(host, 21) {

    var icon: Drawable? = null
    val label = appInfo.loadLabel(controller.packageManager)
    val formattedLabel = ShortcutLabelHelper(host).normalize(
        label, true,
    )
    /**
     * getSortKey returns this key, which is built from the normalized label.
     */
    val sectionKey: DiffGroup = LabelSortKey(formattedLabel)

    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        // Binding to any other holder type throws IllegalArgumentException.
        require(holder is SwitchHolder)
        val appHolder = holder
        appHolder.titleView.text = label

        val quantityString = context.resources
            .getQuantityString(R.plurals.semantic_launcher, items.size, items.size)

        with(appHolder.subtitleView) {
            // An empty plural text hides the subtitle instead of leaving an empty line.
            if (quantityString.isNotEmpty()) {
                visibility = View.VISIBLE
                text = quantityString
            } else {
                visibility = View.GONE
            }
        }

        // A cached icon is shown at once; the holder's pending load of an earlier item is cancelled first.
        appHolder.iconJob?.cancel()
        icon?.let { appHolder.setIcon(it) } ?: run {
            // Loads the icon in the background and applies it only if the holder is still around.
            val reference = WeakReference(holder)
            val job = host.launch {
                // The result is stored in the item even if the holder is gone, so a later bind
                // uses the cache.
                icon = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    iconLoader.load(
                        appInfo.loadIcon(controller.packageManager),
                        packageKey.user,
                    )
                }
                // A rebind cancels this job, so a reused holder never receives a stale icon.
                if (isActive) {
                    reference.get()?.onIconLoaded(icon)
                }
            }
            appHolder.iconJob?.cancel()
            appHolder.iconJob = job
        }
    }

    override fun getSortKey(): DiffGroup = sectionKey

    override fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) {
        // Clicking the selected entry again clears the selection.
        controller.apply {
            selection = if (packageKey == selection) {
                null
            } else {
                packageKey
            }
            refresh()
        }
    }
}
