package app.launcher

import android.content.Intent
import android.view.View

/**
 * The font picker's import button: asks the system for a font file, whose result comes back to
 * CustomFontManager.onActivityResult. Importing is a Pro feature, so without Pro it offers Pro.
 */
class FontPickerButton(
    private val manager: CustomFontManager,
    private val host: ActionHost
) : Callback<View, Unit> {
    override fun invoke(view: View) {
        if (!manager.featureFlags.skipNextAvailable().enabled) {
            manager.featureFlags.showAt(view)
            return
        }
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
        host.statusBarHost.dispatcher.post { activity ->
            activity.get()?.startActivityForResult(intent, CustomFontManager.PREPARE_FONT_FILE_INTENT_REQUEST_CODE)
        }
    }
}
