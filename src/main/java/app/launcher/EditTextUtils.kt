/*
 * Sets an EditText's IME action and registers its handler in one call, so the key shown and the
 * action handled share one value.
 */
package app.launcher

import android.widget.EditText

object EditTextUtils {
    /**
     * Shows [imeAction] (an EditorInfo.IME_ACTION_* value) as the keyboard's action key and runs
     * [action] when it is pressed.
     */
    @JvmStatic
    fun onImeAction(editText: EditText, imeAction: Int, action: () -> Unit) {
        editText.imeOptions = imeAction
        AppUtilsKt.setOnEditorAction(editText, imeAction, action)
    }
}
