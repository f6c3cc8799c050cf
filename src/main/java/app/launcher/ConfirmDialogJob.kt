package app.launcher

import android.content.pm.PackageManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun WeatherLocationHelper.confirmLocationDialog(
    itemRef: WeakReference<Item.LauncherItemView>
): suspend CoroutineScope.() -> Unit = {
    val canUseLocationService =
        withContext(Dispatchers.IO) {
            // The permission is checked on IO before the dialog is built, so the option list is
            // fixed when shown.
            PermissionUtils.checker.checkPermission(dependencies.context, PermissionNames.ACCESS) == PackageManager.PERMISSION_GRANTED
        }

    dependencies.activity.show {
        title(R.string.location)

        items(R.string.weather_loc)
        // the dynamic option is offered only when the location permission is granted
        if (canUseLocationService) {
            itemsWithCallback(true, R.string.weather_loc_dynamic)
        }
        itemsWithCallback(false, R.string.weather_loc_static)

        // Preselect dynamic or static only when a location exists; otherwise nothing is selected.
        if (currentLocation() != null) {
            selectItem(isLocationDynamic())
        }

        onClick(dismiss = true) { d, i ->
        }
    }
}
