/*
 * Shows a single-choice dialog over shapes 1 to 4 with the stored shape preselected. On OK the
 * chosen number is written to preferences, and only then is applyShape called on the host.
 */
package app.launcher

/**
 * The icon shape chooser: the stored shape is replaced and every icon is rendered again in it.
 */
class IconShapeDialog(shapeManager: AdaptiveIconShapeManager, host: ActionHost) :
    SelectionDialogBuilder<Any>(host.context, { params: SelectionDialogBuilder<Any>.Params -> with(params) {
        setTitle(R.string.pref_icon_shape)
        for (shape in 1..4) {
            addRow(shape, shapeManager.getShapeNameResId(shape))
        }
        selectItem(shapeManager.getIconShape())
        okShortcut(onClick = fun(selection: Collection<*>) {
            // An empty selection returns early and leaves both the stored shape and the icons
            // untouched.
            val shape = selection.firstOrNull() as Int? ?: return
            host.preferences.edit().putInt("dralalio.launcher.key.ICON_SHAPE", shape).apply()
            shapeManager.applyShape(host)
        })
    }})
