/*
 * Builds a confirmation for a looked-up place. Its title is the address's locality, or the
 * formatted coordinates when there is no address or no locality, and its message is always the
 * coordinates.
 */
package b

import android.location.Address
import app.launcher.AppUtilsKt
import app.launcher.ConfirmationDialog
import app.launcher.GeoPoint
import dralalio.launcher.R

/**
 * Asks to take the found place as the weather's place; confirming saves it (named, fixed).
 */
class LocationConfirmCallback(
    val repository: WeatherManager,
    val address: Address?,
    val point: GeoPoint,
    val lastLocation: GeoPoint?
) : ConfirmationDialog(repository.environment.activity, true, { builder ->
    val name = address?.let { AppUtilsKt.getAddressLocality(it) }
    builder.titleText = name ?: repository.formatCoordinates(point)
    builder.messageText = repository.formatCoordinates(point)
    ConfirmationDialog.Builder.setButtonResources(builder, R.string.weather_location_confirm, 0, 0, { _, _ ->
        repository.environment.preferences.edit().putBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false).apply()
        repository.saveLocation(point.latitude, point.longitude, name)
    }, 6)
})
