/*
 * Builds a suspend block that asks whether weather should follow the device's location or use a
 * fixed place. The block checks the fine location permission, then shows a sheet, and the confirm
 * callback sends the user either to a location refresh or to the location picker.
 */
package app.launcher

import android.Manifest
import android.content.pm.PackageManager
import b.WeatherManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Nothing runs until the caller invokes the returned block in a coroutine, and the permission
 * check then runs on the IO dispatcher.
 */
fun WeatherManager.confirmLocationDialog(
    activityRef: WeakReference<BaseActivity>
): suspend CoroutineScope.() -> Unit = {
    val canUseLocationService =
        withContext(Dispatchers.IO) {
            dependencies.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

    dependencies.dialogManager.showSheet { with(it) {
        setTitle(R.string.location)

        addItem(R.string.weather_loc)
        // the dynamic option is offered only when the location permission is granted
        if (canUseLocationService) {
            addRow(true, R.string.weather_loc_dynamic)
        }
        addRow(false, R.string.weather_loc_static)

        // With no stored location, no row is preselected.
        if (getLocation() != null) {
            selectItem(isLocationDynamic())
        }

        // Following the device finds its place now; a fixed place is searched by name.
        okShortcut(true, { ids: Collection<Any> ->
            if (ids.firstOrNull() == true) {
                dependencies.dialogManager.show(LocationRefreshCallback(this@confirmLocationDialog, WeakReference(this@confirmLocationDialog), false, activityRef))
            } else {
                openWeatherLocationPicker()
            }
            Unit
        })
    } }
}
