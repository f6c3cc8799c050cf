package app.launcher

import android.Manifest
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import java.lang.ref.WeakReference

class LocationPermissionPromptTask(
    val controller: WeatherRepository,
    val controllerRef: WeakReference<WeatherRepository>,
    val enableWhenGranted: Boolean
) {
    suspend fun run() {
        val request = controller.dependencies.dialogManager.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        // Granted is checked first. Any result other than Granted or ShowRationale shows no
        // dialog.
        when {
            request == PermissionResult.Granted ->
                DialogManager.showPermissionRationale(
                    controller.dependencies.host,
                    allowLocation = false,
                    allowBackground = false,
                    callback = LocationRefreshCallback(controller, controllerRef, enableWhenGranted),
                    newStatus = 3
                )
            request != PermissionResult.ShowRationale ->
                return
            else ->
                DialogManager.showPermissionRationale(
                    controller.dependencies.host,
                    allowLocation = false,
                    allowBackground = false,
                    callback = PermissionInfo(
                        controller.dependencies.dialogManager,
                        R.string.location_rationale,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ),
                    newStatus = 2
                )
        }
    }
}
