/*
 * Requests fine location permission and acts on the answer. A grant shows a
 * LocationRefreshCallback dialog built from the controller, its weak reference, the enable flag
 * and a weak reference to the activity. A rationale answer shows a PermissionInfo explanation for
 * the same permission.
 */
package app.launcher

import android.Manifest
import b.WeatherManager
import dralalio.launcher.R
import java.lang.ref.WeakReference

class LocationPermissionPromptTask(
    val controller: WeatherManager,
    val controllerRef: WeakReference<WeatherManager>,
    val enableWhenGranted: Boolean
) {
    suspend fun run() {
        val result = controller.dependencies.permissions.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        when {
            result == PermissionResult.Granted ->
                controller.dependencies.dialogManager.show(
                    LocationRefreshCallback(controller, controllerRef, enableWhenGranted, WeakReference<BaseActivity>(controller.dependencies.activity as BaseActivity?))
                )
            // Any other result, such as a denial, returns without showing a dialog.
            result != PermissionResult.ShowRationale ->
                return
            else ->
                controller.dependencies.dialogManager.show(
                    PermissionInfo(
                        controller.dependencies.dialogManager,
                        R.string.location_rationale,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
        }
    }
}
