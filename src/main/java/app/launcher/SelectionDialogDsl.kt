/*
 * Extension functions over Params that forward to its instance methods and static mask helpers.
 * Some then adjust the row just added through items.last(), which relies on the forwarded call
 * appending exactly one row at the end of items.
 */
package app.launcher

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View

// Named-argument forms of the selection sheet's builder calls, for Kotlin callers.

/**
 * A radio row, titled by customTitle or else titleRes, its title drawn in typeface.
 */
fun SelectionDialogBuilder<*>.Params.addRow(
    id: Any,
    titleRes: Int = 0,
    summary: CharSequence? = null,
    customTitle: CharSequence? = null,
    typeface: Typeface? = null,
    onClick: Function2<DialogItem.SelectableItem, View, Unit>? = null
) {
    // A null callback keeps the row out of itemsWithCallback; onClick travels as the setter
    // argument.
    addSelectableItem(2, id, customTitle ?: outer().context.getText(titleRes), summary, null, onClick, false)
    (items.last() as DialogItem.SelectableItem).typeface = typeface
}

/**
 * dismissOnClick here sets dismissFlag, not Params.dismissOnClick, and single choice is always on.
 */
fun SelectionDialogBuilder<*>.Params.okShortcut(dismissOnClick: Boolean = true, onClick: Function1<*, *>) =
    SelectionDialogBuilder.Params.setOnClick(this, dismissOnClick, true, onClick, 0, null)

fun SelectionDialogBuilder<*>.Params.negativeButton(textRes: Int, onClick: Function1<*, *>) =
    SelectionDialogBuilder.Params.addButtonByRes(this, textRes, 0, onClick, 2, null)

fun SelectionDialogBuilder<*>.Params.addItem(
    id: Any, titleRes: Int, descriptionRes: Int = 0, icon: (suspend () -> Drawable?)? = null
) {
    val context = outer().context
    // A non-null icon loader goes in as the callback, so the row is also copied into
    // itemsWithCallback.
    addSelectableItem(4, id, context.getText(titleRes), if (descriptionRes == 0) null else context.getText(descriptionRes), icon as Function1<*, *>?, null, false)
}

fun SelectionDialogBuilder<*>.Params.addButton(icon: Drawable?, label: CharSequence, onClick: (View) -> Any?) {
    addButton(label, null, onClick)
    (items.last() as DialogItem.ActionItem).icon = icon
}

fun SelectionDialogBuilder<*>.Params.showHandle() {
    handle = true
}

fun SelectionDialogBuilder<*>.Params.setHeading(res: Int) {
    summaryText = outer().context.getText(res)
}

fun SelectionDialogBuilder<*>.Params.addCloseButton(res: Int) =
    SelectionDialogBuilder.Params.addButtonByRes(this, res, 0, null, 6, null)
