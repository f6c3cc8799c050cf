/*
 * Runs a timed sequence inside a dialog: it plays a GPS animation, reads the last device location,
 * saves it, then shows a place name or formatted coordinates before dismissing. Reverse geocoding
 * runs on the IO dispatcher. When it returns an address, that address's coordinates and locality
 * are saved; otherwise the raw location is saved. Each fade is awaited, so the steps run one after
 * another.
 */
package app.launcher

import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.text.DecimalFormat
import kotlin.math.abs

suspend fun WeatherScreen.updateWeatherLocation(dialog: MessageDialogView, dialogView: View) {
    delay(600)
    val animationView = dialogView.findViewById<LottieAnimationView>(R.id.weatherLocationAnimation)
    val locationTextView = dialogView.findViewById<TextView>(R.id.weatherLocationText)
    animationView.setAnimation(R.raw.gps_animation)
    animationView.playAnimation()
    fadeIn(animationView, 1000L).awaitAnimationEnd()
    val location = locationState.locationProvider.getLastLocation(locationState.hostReference, true)
    val locality = location?.let {
        // The dynamic-location flag is written only when a location was obtained.
        locationState.locationProvider.dependencies.preferences.putBoolean(
            "dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC",
            locationState.isDynamic
        )
        val address = withContext(Dispatchers.IO) {
            locationState.locationProvider.reverseGeocode(it.latitude, it.longitude)
        }
        if (address != null) {
            locationState.locationProvider.saveCoordinates(address.latitude, address.longitude, AppUtilsKt.getAddressLocality(address))
        } else {
            locationState.locationProvider.saveDeviceLocation(location)
        }
        // Stays null when geocoding fails, which sends the name lookup to the coordinate fallback
        // below.
        address?.let { AppUtilsKt.getAddressLocality(it) }
    }
    // Without a named address, show the raw coordinates instead
    val locationName: String? = locality ?: location?.let {
        (it.latitude.toFloat() to it.longitude.toFloat()).let { (latitude, longitude) ->
            val lat = if (latitude >= 0) "N"
            else "S"
            val lon = if (longitude >= 0) "E"
            else "W"
            // The decimal separator is replaced by a degree sign, so a latitude of -33.87 appears
            // as "33°87'S".
            with(DecimalFormat("00.00")) {
                decimalFormatSymbols.apply {
                    decimalSeparator = '°'
                    // The symbols getter returns a copy, so the changed symbols must be assigned
                    // back to take effect.
                    decimalFormatSymbols = this
                }
                "${format(abs(latitude))}'$lat ${format(abs(longitude))}'$lon"
            }
        }
    }
    delay(600)
    fadeOut(animationView, 250L).awaitAnimationEnd()
    animationView.visibility = View.GONE
    animationView.cancelAnimation()
    // With no location at all, the error message is shown instead.
    locationTextView.text = locationName ?: dialog.context.context.getText(R.string.msg_error)
    fadeIn(locationTextView, 300L).awaitAnimationEnd()
    delay(2000)
    dialog.dismiss()
}
