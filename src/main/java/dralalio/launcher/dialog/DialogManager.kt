/*
 * Tracks the app's dialogs as presenters on a stack whose head is the newest, created against the
 * ComposeScope the host activity attaches. Every show variant ends in show(DialogBase), which
 * needs that scope, and showAndAwait suspends until the pushed confirmation reports how it closed.
 * Back, dismiss and hiding act on the head, and remove is the only code here that takes a
 * presenter off the stack.
 */
package dralalio.launcher.dialog

import app.launcher.ComposeScope
import app.launcher.ConfirmationDialog
import app.launcher.DialogBase
import app.launcher.DialogPresenter
import app.launcher.DismissReason
import app.launcher.SelectionDialogBuilder
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.ArrayDeque
import kotlin.coroutines.resume

/**
 * The app's dialogs: shows them in the attached host activity and keeps them on a stack, the top
 * one being the one that back closes.
 */
class DialogManager {
    @JvmField
    val dialogStack = ArrayDeque<DialogPresenter<*>>()

    private var scope: ComposeScope? = null

    fun attach(scope: ComposeScope) {
        this.scope = scope
    }

    fun detach(scope: ComposeScope) {
        // A detach from a scope that is no longer attached does nothing, so it cannot undo a later
        // attach; a matching detach also closes every dialog.
        if (this.scope === scope) {
            setVisible(false)
            this.scope = null
        }
    }

    fun show(dialog: DialogBase) {
        // Needs an attached scope; scope!! throws when there is none.
        val presenter = dialog.createPresenter(scope!!)
        presenter.manager = this
        dialogStack.push(presenter)
    }

    fun show(content: (ConfirmationDialog.Builder) -> Unit) {
        show(ConfirmationDialog(scope!!.activity, true, content))
    }

    fun showSheet(content: (SelectionDialogBuilder<Any>.Params) -> Unit) {
        show(SelectionDialogBuilder<Any>(scope!!.activity, content))
    }

    /**
     * Shows a confirmation and returns how it was closed.
     */
    suspend fun showAndAwait(content: (ConfirmationDialog.Builder) -> Unit): DismissReason =
        suspendCancellableCoroutine { continuation ->
            show { builder ->
                content(builder)
                // The builder's own closed listener still runs first, and then the coroutine
                // resumes with the reason.
                val previous = builder.dialogClosedListener
                builder.dialogClosedListener = { view, reason ->
                    previous?.invoke(view, reason)
                    if (continuation.isActive) {
                        // isActive keeps a second close, or one after cancellation, from resuming
                        // again.
                        continuation.resume(reason)
                    }
                }
            }
        }

    fun isDialogShown(): Boolean = dialogStack.isNotEmpty()

    /**
     * Dismisses the top dialog when forced or when it may be cancelled; true if it did.
     */
    fun dismiss(force: Boolean): Boolean {
        val top = dialogStack.peek() ?: return false
        if (!force && !top.params.isCancelable()) {
            return false
        }
        top.dismiss()
        return true
    }

    fun popBack(): Boolean = dismiss(false)

    fun setVisible(visible: Boolean) {
        // Showing is a no-op here; only hiding acts, and it closes every dialog.
        if (!visible) {
            while (dialogStack.isNotEmpty()) {
                // The loop ends only as each presenter's dismiss leads to remove taking it off the
                // stack.
                dialogStack.peek().dismiss()
            }
        }
    }

    internal fun remove(presenter: DialogPresenter<*>) {
        dialogStack.remove(presenter)
    }

    companion object {
        /**
         * The default-argument form: shows the dialog on the manager's stack (mask bit 2 leaves
         * the flag at its default).
         */
        @JvmStatic
        fun show(manager: DialogManager, dialog: DialogBase, flag: Boolean, mask: Int) {
            manager.show(dialog)
        }
    }
}
