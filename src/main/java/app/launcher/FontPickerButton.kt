/*
 * A view click handler that opens a dialog through the host's dialog manager and fills it with
 * ContentConfigurator, built from the font manager and the host.
 */
package app.launcher

import android.view.View

/**
 * The font picker's import button: opens the custom-font dialog (ContentConfigurator), which
 * offers the file choice with Pro and the Pro offer without it.
 */
class FontPickerButton(
    private val manager: CustomFontManager,
    private val host: ActionHost
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        host.dialogManager.show { ContentConfigurator(manager, host).invoke(it) }
    }
}
