/*
 * On a row click, asks the manager's feature flags: if skipNextAvailable reports enabled, the file
 * becomes the selected font, otherwise the flags show their offer anchored to the clicked view.
 */
package app.launcher

import android.view.View
import java.io.File

/**
 * A tap on an imported font's row makes it the custom font; without Pro it offers Pro instead.
 */
class FontFileClick(
    private val file: File,
    private val manager: CustomFontManager,
    private val params: SelectionDialogBuilder<*>.Params,
    private val host: ActionHost
) : Function2<DialogItem.SelectableItem, View, Unit> {
    override fun invoke(item: DialogItem.SelectableItem, view: View) {
        if (manager.featureFlags.skipNextAvailable().enabled) {
            manager.selectFontFile(file)
        } else {
            manager.featureFlags.showAt(view)
        }
    }
}
