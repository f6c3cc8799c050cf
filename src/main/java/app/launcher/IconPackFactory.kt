/*
 * Finds icon packs by scanning installed applications for an appfilter XML resource, and shows
 * them in a single-choice sheet. The scan runs on the IO dispatcher; the sheet is built afterwards
 * in the host's coroutine, with the current pack preselected. On OK, a changed choice goes to the
 * shape manager. create checks that the package exists before wrapping it in an IconPack.
 */
package app.launcher

import android.content.Context
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens icon packs by the package that provides them, and offers the installed ones to choose from.
 */
class IconPackFactory(val host: ActionHost) {
    val context: Context get() = host.context

    /**
     * The icon pack chooser: the apps' own icons, the built-in dots, or an installed pack (a package
     * with an appfilter). The choice is stored and every icon rendered again with it.
     */
    fun showPackPicker(anchor: View?) {
        host.launch {
            val packs = withContext(Dispatchers.IO) { installedPacks() }
            // No stored pack maps to "", so the original-icons row is the one preselected.
            val current = host.shapeManager.getIconPackPackage() ?: ""
            host.dialogManager.showSheet { with(it) {
                setTitle(R.string.pref_icon_pack)
                addRow("", R.string.original_pack)
                addRow("~dots~", R.string.dots_pack)
                packs.forEach { pack -> addRow(pack.packageName, customTitle = pack.label) }
                selectItem(current)
                okShortcut(onClick = fun(selection: Collection<*>) {
                    // An empty selection returns without any change.
                    val picked = selection.firstOrNull() as String? ?: return
                    if (picked != current) {
                        // A pick not found among the scanned packs takes the dots label; for ""
                        // the label is never used because null is passed.
                        val label = packs.firstOrNull { p -> p.packageName == picked }?.label ?: context.getString(R.string.dots_pack)
                        // The empty key stands for the apps' own icons and is stored as no pack.
                        host.shapeManager.setIconPack(host, if (picked.isEmpty()) null else IconPackInfo(picked, label))
                    }
                })
            }}
        }
    }

    fun installedPacks(): List<IconPackInfo> {
        val packageManager = context.packageManager
        // The launcher's own package is never offered.
        return packageManager.getInstalledApplications(0).filter { it.packageName != context.packageName }.mapNotNull { info ->
            val resources = try {
                packageManager.getResourcesForApplication(info.packageName)
            } catch (e: Exception) {
                null
            }
            if (resources != null && resources.getIdentifier("appfilter", "xml", info.packageName) != 0)
                IconPackInfo(info.packageName, info.loadLabel(packageManager).toString())
            else null
        }.sortedBy { it.label }
    }

    companion object {
        /**
         * Throws when no package of that name is installed.
         */
        @JvmStatic
        fun create(context: Context, packageName: String): IconPack {
            // The returned info is ignored; the call only throws NameNotFoundException when the
            // package is missing.
            context.packageManager.getApplicationInfo(packageName, 0)
            return IconPack(context, packageName)
        }
    }
}
