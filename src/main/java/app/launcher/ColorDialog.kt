/*
 * Builds a theme sheet with one row per background_color_modes label and preselects the current
 * mode. On confirm it stores the picked mode, refreshes the theme provider and asks for the home
 * activity to be recreated.
 */
package app.launcher

/**
 * The background colour chooser: follow the system, light or dark. The home screen is made again
 * in the chosen theme.
 */
class ColorDialog(settings: ThemeProvider, mode: Int) :
    SelectionDialogBuilder<Any>(settings.context, { params: SelectionDialogBuilder<Any>.Params -> with(params) {
        setTitle(R.string.pref_title_theme)
        settings.context.resources.getTextArray(R.array.background_color_modes).forEachIndexed { i, label ->
            addRow(i, customTitle = label)
        }
        selectItem(mode)
        okShortcut(onClick = fun(selection: Collection<*>) {
            // Rows are keyed by their array index, so the stored int is that index; an empty
            // selection stores nothing.
            val picked = selection.firstOrNull() as Int? ?: return
            settings.launcher.preferences.edit().putInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", picked).apply()
            settings.update()
            settings.launcher.statusBarHost.send(RestartAction.RECREATE_HOME_ACTIVITY)
        })
    }})
