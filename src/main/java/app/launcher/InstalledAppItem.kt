package app.launcher

import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.view.View
import java.lang.ref.WeakReference
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InstalledAppItem(
    context: ActionHost,
    val itemState: AppListController,
    val selectedPackage: PackageUserKey,
    val items: List<AppInfoActionItem>,
    val appInfo: ApplicationInfo,
    val itemContext: IconLoader,
) : ActionTarget(context, 21) {

    var icon: Drawable? = null
    val label = appInfo.loadLabel(itemState.packageManager)
    val formattedLabel = ShortcutLabelHelper(context).normalize(
        label, true,
    )
    val itemData: DiffGroup = LabelSortKey(formattedLabel)

    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        require(holder is SwitchHolder)
        val appHolder = holder
        appHolder.titleView.text = label

        val quantityString = context.resources
            .getQuantityString(R.plurals.semantic_launcher, items.size, items.size)

        with(appHolder.subtitleView) {
            // An empty plural string hides the subtitle instead of showing a blank line.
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
                // The prepared icon is cached on the item, so later binds take the setIcon branch
                // above and skip reloading.
                icon = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    itemContext.load(
                        appInfo.loadIcon(itemState.packageManager),
                        selectedPackage.user,
                    )
                }
                // A later bind of the same holder cancels this job, so a load that has been
                // replaced does not set its icon.
                if (isActive) {
                    reference.get()?.onIconLoaded(icon)
                }
            }
            // A holder can be bound again before its load finishes. Cancelling the previous job
            // keeps an earlier item's icon off this holder.
            appHolder.iconJob?.cancel()
            appHolder.iconJob = job
        }
    }

    override fun getSortKey(): DiffGroup = itemData

    override fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) {
        // Clicking the selected entry again clears the selection.
        itemState.apply {
            selection = if (selectedPackage == selection) {
                null
            } else {
                selectedPackage
            }
            refresh()
        }
    }
}
