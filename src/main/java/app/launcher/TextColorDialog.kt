/*
 * The rows are the text-colour labels indexed from 0. The current mode is preselected, and OK
 * stores the index that was picked.
 */
package app.launcher

/**
 * The home text colour chooser: the theme's, light or dark.
 */
class TextColorDialog(settings: ThemeProvider, mode: Int) :
    SelectionDialogBuilder<Any>(settings.context, { params: SelectionDialogBuilder<Any>.Params -> with(params) {
        setTitle(R.string.pref_text_color)
        settings.context.resources.getTextArray(R.array.text_color_modes).forEachIndexed { i, label ->
            addRow(i, customTitle = label)
        }
        selectItem(mode)
        okShortcut(onClick = fun(selection: Collection<*>) {
            // An empty selection returns without writing, which keeps the stored mode.
            val picked = selection.firstOrNull() as Int? ?: return
            // ThemeProvider.getDarkTextMode reads this same key.
            settings.launcher.preferences.edit().putInt("dralalio.launcher.key.DARK_TEXT_MODE", picked).apply()
        })
    }})
