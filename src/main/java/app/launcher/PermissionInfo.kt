/*
 * Builds the dialog that explains a refused permission. Creating the presenter stores the
 * permission delegate and builds a confirmation dialog with the title, the given message and one
 * button wired to PermissionHost.
 */
package app.launcher

import dralalio.launcher.dialog.DialogManager

/**
 * Explains why a refused permission is needed; its button asks again (PermissionHost).
 */
class PermissionInfo(val dialogManager: DialogManager, val textRes: Int, val permission: String) : DialogBase() {
    /**
     * Asks for the permission: the shown activity's.
     */
    lateinit var delegate: PermissionDelegate

    override fun createPresenter(scope: ComposeScope): DialogPresenter<out DialogBase> {
        // The delegate is set only here, so reading it before a presenter exists throws
        // UninitializedPropertyAccessException.
        delegate = scope.components.permissions
        return ConfirmationDialog(scope.activity, true) { builder ->
            builder.setTitle(R.string.weather_location_permission_title)
            builder.setMessageResource(textRes)
            ConfirmationDialog.Builder.setButtonResources(builder, R.string.weather_ok, 0, 0, PermissionHost(this), 6)
        }.createPresenter(scope)
    }
}
