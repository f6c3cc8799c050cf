package app.launcher

import dralalio.launcher.dialog.DialogManager

/**
 * Explains why a refused permission is needed.
 */
class PermissionInfo(val dialogManager: DialogManager, val textRes: Int, val permission: String) : DialogBase() {
    override fun createPresenter(scope: ComposeScope) = ConfirmationDialog(scope.activity, true) { builder ->
        builder.setTitle(R.string.weather_location_permission_title)
        builder.setMessageResource(textRes)
        builder.setButtonResources(R.string.weather_ok)
    }.createPresenter(scope)
}
