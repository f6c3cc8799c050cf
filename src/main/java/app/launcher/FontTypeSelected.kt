/*
 * Reacts to the picker's selection by storing the picked font type and restarting the app.
 */
package app.launcher

/**
 * The font picker's choice: a newly picked font type is stored and the home screen restarted with
 * it. Imported files are taken by their own rows (FontFileClick).
 */
class FontTypeSelected(
    private val manager: CustomFontManager,
    private val host: ActionHost,
    private val current: RadioValue
) : Function1<Collection<*>, Unit> {
    override fun invoke(selection: Collection<*>) {
        val picked = selection.firstOrNull()
        // Only the first selected value counts. Anything that is not a RadioValue, or is the value
        // already in use, does nothing, so picking the current type again never restarts the app.
        if (picked is RadioValue && picked != current) {
            manager.setFontType(picked.type)
            manager.restartApp()
        }
    }
}
