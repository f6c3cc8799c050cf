/*
 * Shows a details panel for a pressed item, with two action lists, its icon and an editable name,
 * placed vertically from the press point through the shared scroll info. Editing starts on the
 * name field's first focus, which attaches a text watcher, a Done action and an undo listener, and
 * launches a loop in editorScope. The watcher signals a conflated channel, and the loop recomputes
 * the dirty state, which swaps the clear and undo buttons through chained fade animations. On
 * hide, a changed name goes to ItemLabelAction, then the panel fades out and finish runs when the
 * root animation ends.
 */
package app.launcher

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.ActivityOptionsHelper.accelerate
import app.launcher.ActivityOptionsHelper.animateWith
import app.launcher.ActivityOptionsHelper.decelerate
import app.launcher.ActivityOptionsHelper.makeOptions
import dralalio.launcher.ui.MaxLinearLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class DetailsEditor(scope: ComposeScope,
                    popup: ActionPopup)
                    : BaseEditor<ActionPopup>(scope, popup, R.layout.details) {

    val provider = popup.item
    val item = provider.asItem()
    var originalName = ""
    /**
     * Set on the first focus so the listeners and the loop are attached only once; hideAnimated
     * only checks the name when this is true.
     */
    var editStarted = false
    /**
     * Last dirty value applied to the buttons; updateDirtyState animates only when the recomputed
     * value differs from it.
     */
    var isDirty = false

    val editIcon = panel.findViewById<ImageView>(R.id.icon)
    val nameField = panel.findViewById<EditText>(R.id.name_field)
    val clearButton = panel.findViewById<View>(R.id.clear_button)
    val undoButton = panel.findViewById<View>(R.id.undo_button)
    /**
     * CONFLATED keeps at most one pending signal, so a burst of keystrokes before the loop wakes
     * gives one dirty check, and the watcher's trySend never has to suspend.
     */
    val nameChanges = Channel<Unit>(Channel.CONFLATED)

    init {
        val children = dimView.findViewById<RecyclerView>(R.id.children)
        children.adapter = ActionMenuAdapter(scope, this, popup, false)
        children.layoutManager = LinearLayoutManager(children.context)
        val secondaryChildren = dimView.findViewById<RecyclerView>(R.id.children_secondary)
        // This adapter gets true where the first one gets false; otherwise both lists are built
        // from the same scope, editor and popup.
        secondaryChildren.adapter = ActionMenuAdapter(scope, this, popup, true)
        secondaryChildren.layoutManager = LinearLayoutManager(secondaryChildren.context)
        dimView.visibility = View.VISIBLE
        panel.visibility = View.VISIBLE
        (panel as MaxLinearLayout).maxHeight = scope.components.scrollInfo.maxHeight()

        val editable = item.isEditable

        editIcon.apply {
            // The icon resolves in a coroutine, so the view may show no image until it completes.
            scope.launch { setImageDrawable(item.resolveIcon()) }
            if (editable) {
                setOnClickListener {
                    state.selection.items.clear()
                    IconSource.openPicker(scope.components, item)
                    Analytics.logEvent(scope.components.analytics, "details_edit_icon")
                }
            }
        }

        val appInfo = item is AppInfoActionItem
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between item types.
        clearButton.visibility = if (appInfo) View.VISIBLE else View.INVISIBLE
        if (appInfo) {
            clearButton.setOnClickListener { view ->
                item.onBoundsChanged(scope.components, AppUtilsKt.getScreenBounds(view), makeOptions(view))
            }
        }

        // Reposition the panel whenever its layout changes.
        panel.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val y = scope.components.scrollInfo.getY(popup.pressPoint.y, panel.height)
            // getY takes the press point and the current height, so a panel that grows after
            // layout is placed again.
            panel.y = y.toFloat()
        }

        nameField.apply {
            setText(item.title)
            // typefaceSet is asserted non-null, so a null set throws while the editor is being
            // built.
            typeface = scope.components.fontManager.typefaceSet!!.select(isItalic = true, isBold = true)
            // For items that cannot be edited the field cannot take focus, so the focus listener
            // never starts editing for them.
            isClickable = editable
            isFocusable = editable
            setRawInputType(InputType.TYPE_CLASS_TEXT)
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    if (!editStarted) {
                        editStarted = true
                        addTextChangedListener(nameWatcher(this@DetailsEditor))
                        AppUtilsKt.setOnEditorAction(this, EditorInfo.IME_ACTION_DONE, nameEditorAction(this@DetailsEditor))
                        undoButton.setOnClickListener(undoClickListener(this@DetailsEditor))
                        editorScope.launch(nameSaveLoop(this@DetailsEditor))
                    }
                } else {
                    // Losing focus hides the keyboard; peekDecorView returns null when no decor
                    // view exists yet, and then nothing is hidden.
                    val token = scope.activity.window.peekDecorView()?.windowToken
                    if (token != null) {
                        scope.inputMethodManager().hideSoftInputFromWindow(token, 0)
                    }
                }
            }
        }
    }

    override fun relayout(info: ScrollInfo) {
        (panel as MaxLinearLayout).maxHeight = scope.components.scrollInfo.maxHeight()
        // Same placement as the layout listener, but it reads the press point from state instead
        // of popup.
        panel.y = scope.components.scrollInfo.getY(state.pressPoint.y, panel.height).toFloat()
    }

    override fun hideAnimated() {
        if (editStarted) {
            nameField.text.toString().let {
                if (it != item.title) {
                    // Example: a field emptied to "" passes null to ItemLabelAction rather than an
                    // empty label; any other text that differs from the title is passed as typed.
                    val name = if (it.isEmpty() || it == nameField.hint) {
                        null   // Empty name or name equal to the hint.
                    } else {
                        it
                    }
                    ItemLabelAction(scope.components, item, name)
                    Analytics.logEvent(scope.components.analytics, "details_rename")
                }
            }
        }

        dragFrame?.animate()
                 ?.alpha(0f)
                 ?.scaleY(0.9f)
                 ?.scaleX(0.9f)
                 ?.setInterpolator(accelerate)
                 ?.setDuration(100L)

        // The flag is set and this editor is removed from dragFrame's listeners before the root
        // animation starts, so it gets no more calls from the frame while closing.
        dismissing = true
        dragFrame?.listeners?.remove(this)
        // finish runs only at the end of the root view's animation, through dismissEnd.
        animateWith(rootView).withEndAction(dismissEnd(this))
    }

    companion object {

        fun updateDirtyState(editor: DetailsEditor) {
            // Dirty means the text differs from originalName; for example, with originalName ""
            // any non-empty text is dirty, and clearing the field makes it clean again.
            val newDirty = editor.nameField.text.toString() != editor.originalName
            if (editor.isDirty != newDirty) {
                editor.isDirty = newDirty
                if (newDirty) {
                    // Clickability flips at once, before the 250 ms fade, so the button being
                    // hidden cannot be pressed while it fades.
                    editor.clearButton.isClickable = false
                    editor.undoButton.isClickable = true
                    // The visibility swap happens in clearFadeEnd after this fade; undoFadeEnd
                    // does the same in the other direction.
                    editor.clearButton.animate().alpha(0f).setDuration(250L)
                            .setInterpolator(accelerate).withEndAction(clearFadeEnd(editor))
                } else {
                    editor.clearButton.isClickable = true
                    editor.undoButton.isClickable = false
                    editor.undoButton.animate().setDuration(250).alpha(0f).rotation(-360f)
                            .setInterpolator(accelerate).withEndAction(undoFadeEnd(editor))
                }
            }
        }

        /**
         * Each change of the name is handed to the save loop.
         */
        fun nameWatcher(editor: DetailsEditor): TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A conflated channel accepts every send while it is open, so the result is not
                // checked.
                editor.nameChanges.trySend(Unit)
            }
        }

        /**
         * Done on the keyboard closes the editor, which keeps the name.
         */
        fun nameEditorAction(editor: DetailsEditor): () -> Unit = { editor.dismiss() }

        /**
         * Undo puts the original name back.
         */
        fun undoClickListener(editor: DetailsEditor) = View.OnClickListener {
            editor.nameField.setText(editor.originalName)
            // The cursor goes after the last character; setText also fires the watcher, so the
            // loop sees the name equal to originalName and brings back the clear button.
            editor.nameField.setSelection(editor.nameField.length())
        }

        /**
         * While the editor lives, the buttons follow the name after each change.
         */
        fun nameSaveLoop(editor: DetailsEditor): suspend CoroutineScope.() -> Unit = {
            for (change in editor.nameChanges) {
                // Each signal recomputes from the field's current text, so when the channel merges
                // several signals into one, the check still reflects every change.
                updateDirtyState(editor)
            }
        }

        fun dismissEnd(editor: DetailsEditor) = Runnable { editor.finish() }

        /**
         * The info button is gone: the undo button turns in.
         */
        fun clearFadeEnd(editor: DetailsEditor) = Runnable {
            editor.clearButton.visibility = View.INVISIBLE
            editor.undoButton.visibility = View.VISIBLE
            // The undo button starts turned to -360 degrees and spins to 0 as it fades in;
            // updateDirtyState spins it back to -360 as it fades out.
            editor.undoButton.rotation = -360f
            editor.undoButton.animate().setDuration(250L).alpha(1f).rotation(0f).setInterpolator(decelerate)
        }

        /**
         * The undo button is gone: the info button fades back in.
         */
        fun undoFadeEnd(editor: DetailsEditor) = Runnable {
            editor.undoButton.visibility = View.INVISIBLE
            editor.clearButton.visibility = View.VISIBLE
            // Unlike the undo button, the clear button only fades, with no rotation.
            editor.clearButton.animate().setDuration(250L).alpha(1f).setInterpolator(decelerate)
        }

    }

    override fun onGlobalLayout() {
        super.onGlobalLayout()

        // The panel is placed before the entry animation starts, so it grows in at its final
        // position.
        val targetY = scope.components.scrollInfo.getY(state.pressPoint.y, panel.height)
        panel.y = targetY.toFloat()

        dragFrame?.let { dragFrame ->
            dragFrame.scaleX = 0.8f
            dragFrame.scaleY = 0.8f
            dragFrame.alpha = 0f
            dragFrame.pivotX = dragFrame.width / 2f
            // The pivot sits at the frame's horizontal center and the press point's y, so the
            // frame grows out from the height of the press.
            dragFrame.pivotY = state.pressPoint.y.toFloat()
            dragFrame.animate().scaleY(1f)
                               .scaleX(1f)
                               .alpha(1f)
                               .setInterpolator(decelerate)
                               .setDuration(300L)
        }
    }

}
