/*
 * Subclasses build a new presenter each time they are shown; isCancelable is true unless
 * overridden.
 */
package app.launcher

/**
 * What a dialog shows; DialogManager asks it for a presenter each time it is shown.
 */
abstract class DialogBase {
    abstract fun createPresenter(scope: ComposeScope): DialogPresenter<*>

    open fun isCancelable(): Boolean = true
}
