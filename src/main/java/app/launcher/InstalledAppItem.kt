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
    val selectedPackage: IconCallback,
    val items: List<LauncherEntry>,
    val appInfo: ApplicationInfo,
    val itemContext: IconLoader,
) : ActionTarget(context, 21) {

    var icon: Drawable? = null
    val label = appInfo.loadLabel(itemState.packageManager)
    val formattedLabel = ShortcutLabelHelper.formatLabel(
        itemState.context, label,
    )
    val itemData: DiffGroup = LabelDiffGroup(formattedLabel)

    override fun bind(holder: ItemList.BaseHolder) {
        require(holder is InstalledAppHolder)
        val appHolder = holder
        appHolder.title.text = label

        val quantityString = appContext.resources
            .getQuantityString(R.plurals.semantic_launcher, items.size, items.size)

        with(appHolder.subtitle) {
            // An empty plural string hides the subtitle instead of showing a blank line.
            if (quantityString.isNotEmpty()) {
                visibility = View.VISIBLE
                text = quantityString
            } else {
                visibility = View.GONE
            }
        }

        icon?.let { appHolder.setIcon(it) } ?: run {
            // Loads the icon in the background and applies it only if the holder is still around.
            val reference = WeakReference(holder)
            val job = scope.launch {
                // The prepared icon is cached on the item, so later binds take the setIcon branch
                // above and skip reloading.
                icon = withContext(WRuWZZV5Ul4gIacM33iSgGXouI.lAWSyCdIKKjuh9Sg41eGi) {
                    itemContext.prepareIcon(
                        appInfo.loadIcon(itemState.packageManager),
                        selectedPackage.iconConfig,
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

    override fun pendingChanges(): DiffGroup = itemData

    override fun onClick(holder: ItemList.BaseHolder, view: View) {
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
