/*
 * Builds a sheet with one row per loaded icon category, keyed by list index, and on confirm shows
 * that category's items in the picker.
 */
package app.launcher

/**
 * The icon picker's category sheet: the categories of the icon pack in use; choosing one shows
 * its icons on the picker.
 */
class CategoryPickAction(host: ActionHost, picker: IconPickerItem) : SelectionDialogBuilder<Any>(host.activity, { params ->
    with(params) {
        setTitle(R.string.icon_picker_categories)
        // With no icons loaded, the sheet has no rows.
        val categories = host.shapeManager.loadedIcons.orEmpty()
        categories.forEachIndexed { index, category -> addRow(index, customTitle = category.name) }
        okShortcut(onClick = fun(selection: Collection<*>) {
            (selection.firstOrNull() as Int?)?.let { picker.showEntries(categories[it].items) }
        })
    }
})
