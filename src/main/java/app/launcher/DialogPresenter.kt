/*
 * Presenters read the ActionHost through context or host, which are the same object. A presenter
 * may be dismissed any number of times: the first call takes it off its manager's stack and calls
 * onDestroy, and later calls do nothing.
 */
package app.launcher

import dralalio.launcher.dialog.DialogManager

/**
 * A shown dialog. Dismissing it takes it off its manager's stack and destroys it, once.
 */
abstract class DialogPresenter<DM : DialogBase>(@JvmField val scope: ComposeScope, @JvmField val params: DM) {
    @JvmField
    val context: ActionHost = scope.components

    @JvmField
    val host: ActionHost = context

    internal var manager: DialogManager? = null
    private var dismissed = false

    fun dismiss() {
        if (dismissed) {
            return
        }
        dismissed = true
        // With no manager set, dismissing only runs onDestroy.
        manager?.remove(this)
        onDestroy()
    }

    open fun onDestroy() {}
}
