/*
 * Finds the device's place, names it by reverse geocoding, stores it in the shared preferences and
 * fetches and caches the forecast for it. Location flows from getLastLocation, through the Play
 * services fused client or the platform LocationManager, into saveDeviceLocation, which geocodes
 * on Dispatchers.IO and writes the coordinates, name and timestamp with saveLocation. getLocation
 * reads those preferences back, and fetchWeatherData uses the point to query the configured
 * weather service. The companion maps weather condition ids to drawables and formats temperatures
 * and precipitation. The preference keys are shared state: saveLocation, clearSavedLocation and
 * getLocation must agree on the -1 sentinel.
 */
package b

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.annotation.DrawableRes
import app.launcher.ActionHost
import app.launcher.AppUtilsKt
import app.launcher.BaseActivity
import app.launcher.CachedWeather
import app.launcher.ErrorLogger
import app.launcher.LocationPermissionPromptTask
import app.launcher.WeatherCardBinder
import app.launcher.WeatherCardHost
import app.launcher.GeoPoint
import app.launcher.StatusBarHost
import app.launcher.UrlOpener
import app.launcher.WeatherForecastItem
import dralalio.launcher.R
import dralalio.launcher.backend.model.common.WeatherCondition
import dralalio.launcher.backend.model.common.WeatherResponse
import dralalio.launcher.util.SwitchCaseException
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Every preference, context, dialog and coroutine scope it uses is reached through environment.
 */
class WeatherManager(val environment: ActionHost) {
    /**
     * dependencies and host are plain aliases of environment.
     */
    val dependencies get() = environment
    val host get() = environment

    /**
     * One HTTP client per manager, used only by fetchWeatherData; getLastLocation's local client
     * is the fused location client, which shadows this field.
     */
    private val client = OkHttpClient()

    /**
     * Builds a fixed sample list of forecast items from hard-coded temperatures and conditions,
     * with no network or preference access beyond the units setting.
     */
    fun loadObservations(): List<WeatherForecastItem> {
        val units = isMetricUnits()
        return listOf(
            Pair(28f, WeatherCondition(800, "clear sky", "01d")),
            Pair(12f, WeatherCondition(501, "moderate rain", "10d")),
            Pair(12f, WeatherCondition(771, "squalls", "50d")),
            Pair(22f, WeatherCondition(800, "clear sky", "01n")),
            Pair(26f, WeatherCondition(802, "few clouds", "03d")),
            Pair(-2f, WeatherCondition(601, "snow", "13d")),
            Pair(17f, WeatherCondition(301, "drizzle", "09d")),
            Pair(10f, WeatherCondition(801, "few clouds", "02n")),
            Pair(32f, WeatherCondition(211, "thunderstorm", "11n")),
            Pair(18f, WeatherCondition(803, "overcast clouds", "04dn")),
            Pair(0f, WeatherCondition(611, "sleet", "13d")),
            Pair(3f, WeatherCondition(741, "fog", "50d")),
            Pair(16f, WeatherCondition(522, "heavy intensity shower rain", "09d"))
        ).map {
            var temperature = it.first

            // When units are not metric, each value is passed through celsiusToFahrenheit before
            // formatting, so the list follows the units setting.
            if (!units) {
                temperature = AppUtilsKt.celsiusToFahrenheit(temperature)
            }

            // The icon comes from getIconRes; for example, id 803 with icon "04dn" falls in
            // SCATTERED_CLOUD_CODES and its last character 'n' picks the night clouds drawable.
            WeatherForecastItem(0, formatTemperature(temperature),
                getIconRes(it.second))
        }
    }

    /**
     * Runs in the activity's coroutine scope, so nothing starts when the activity has already been
     * collected; a found location is geocoded and saved.
     */
    fun updateLocation(activity: WeakReference<BaseActivity>, requestAccuracy: Boolean) {
        activity.get()?.launch {
            getLastLocation(activity, requestAccuracy)?.let { saveDeviceLocation(it) }
        }
    }

    /**
     * Blocking lookup of at most one address; any exception from the geocoder, or a device without
     * one, yields null. reverseGeocodeAndSave calls it on Dispatchers.IO.
     */
    fun reverseGeocode(latitude: Double, longitude: Double): Address? {
        var address: Address? = null
        if (Geocoder.isPresent()) {
            val geocoder = Geocoder(environment.context, Locale.getDefault())
            try {
                address = geocoder.getFromLocation(latitude, longitude, 1)?.firstOrNull()
            } catch (e: Exception) {
            }
        }
        return address
    }

    fun requestLocation(activity: WeakReference<BaseActivity>) {
        // Without location permission only a dialog with the permission title is shown; no
        // location request is made.
        if (!environment.permissions.hasLocationPermission()) {
            environment.dialogManager.show { it.setTitle(R.string.weather_location_permission_title) }
        } else {
            val currentActivity = activity.get()
            // A finishing activity is skipped; otherwise the lookup asks for accuracy, so a
            // resolvable settings problem prompts the user.
            if (currentActivity != null && !currentActivity.isFinishing) {
                activity.get()?.launch {
                    getLastLocation(activity, true)?.let { saveDeviceLocation(it) }
                }
            }
        }
    }

    fun saveCoordinates(latitude: Double, longitude: Double, locationName: String?) {
        saveLocation(latitude.toFloat(), longitude.toFloat(), locationName)
    }

    /**
     * Writes name, latitude, longitude and the current time together; apply stores them
     * asynchronously. A null name stores a null string.
     */
    fun saveLocation(latitude: Float, longitude: Float, locationName: String?) {
        val editor = environment.preferences.edit()
        editor.putString("dralalio.launcher.key.WEATHER_LOCATION_NAME", locationName)
        editor.putFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", latitude)
        editor.putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", longitude)
        editor.putLong("dralalio.launcher.key.WEATHER_LOCATION_TIMESTAMP", System.currentTimeMillis())
        editor.apply()
    }

    /**
     * Returns a fresh single fix, then the fused client's last location, and, if the settings
     * check failed with a resolvable error and requestAccuracy is set, asks the user to fix the
     * settings and retries once; null in every other case.
     */
    suspend fun getLastLocation(activity: WeakReference<BaseActivity>, requestAccuracy: Boolean): Location? {
        // Get the activity
        val currentActivity = activity.get() ?: return null

        // Without Play services the device's own location service answers.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(currentActivity) != ConnectionResult.SUCCESS) {
            return getDeviceLocation()
        }

        // Fused client for this activity; it is used both for the single update and for the
        // last-location fallback.
        val client = LocationServices.getFusedLocationProviderClient(currentActivity)
        val settingsRequest = LocationSettingsRequest.Builder()
        settingsRequest.addLocationRequest(
            LocationRequest.create()
                .setWaitForAccurateLocation(true)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setNumUpdates(1)
                .setExpirationDuration(8000L)
        )

        // Check the location settings, null means they are satisfied
        val exception = suspendCoroutine<Exception?> { continuation ->
            val host = activity.get()
            if (host == null) {
                // A vanished activity resumes with a non-resolvable exception, so the method ends
                // with null at the check below.
                continuation.resume(NullPointerException())
            } else {
                LocationServices.getSettingsClient(host)
                    .checkLocationSettings(settingsRequest.build())
                    .addOnSuccessListener(OnSuccessResumer(continuation))
                    .addOnFailureListener(OnFailureResumer(continuation))
            }
        }

        // Null means the settings check passed; only then are location updates requested.
        if (exception == null) {
            // Ask for a single fresh location
            val request = LocationRequest.create()
                .setWaitForAccurateLocation(true)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setNumUpdates(1)
                .setExpirationDuration(8000L)

            // The 8000 ms timeout matches the request's expiration; on timeout the coroutine is
            // cancelled and the cancellation handler removes the callback, and location becomes
            // null.
            val location = withTimeoutOrNull(8000L) {
                suspendCancellableCoroutine<Location?> { continuation ->
                    val callback = object : LocationCallback() {
                        override fun onLocationResult(result: LocationResult) {
                            // Removing the callback on the first result keeps a later update from
                            // resuming the continuation a second time.
                            client.removeLocationUpdates(this)
                            continuation.resume(result.lastLocation)
                        }
                    }
                    // Cancellation by the timeout or the caller removes the pending callback so
                    // the client holds no reference to it.
                    continuation.invokeOnCancellation { client.removeLocationUpdates(callback) }
                    try {
                        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
                    } catch (e: SecurityException) {
                        // Without the location permission the request throws SecurityException;
                        // resuming with null sends the code to the last-location fallback.
                        continuation.resume(null)
                    }
                }
            }

            if (location != null) {
                return location
            }

            // Fall back to the last known location
            val lastLocation = suspendCoroutine<Location?> { continuation ->
                try {
                    // Task listeners resume with the cached fix, which may itself be null, or with
                    // null on failure.
                    client.lastLocation
                        .addOnSuccessListener { continuation.resume(it) }
                        .addOnFailureListener { continuation.resume(null) }
                } catch (e: SecurityException) {
                    continuation.resume(null)
                }
            }

            if (lastLocation != null) {
                return lastLocation
            }
        }

        // Reached also when the settings passed but no location was found: exception is then null,
        // not a ResolvableApiException, so null is returned.
        if (exception !is ResolvableApiException || !requestAccuracy) {
            return null
        }

        // We can solve the exception by asking the user to change the location settings
        val isResolved = suspendCancellableCoroutine<Boolean> { continuation ->
            val host = activity.get()
            if (host == null) {
                continuation.resume(false)
            } else {
                // Add the activity result handler
                val resultHost = environment.statusBarHost
                // The handler waits for the resolution's activity result and resumes this
                // coroutine with its outcome.
                val handler = ActivityResultHandler(resultHost, continuation)

                // Adds the handler only if an equal one is not already registered, so one result
                // does not resume it twice.
                if (!resultHost.activityResultListeners.contains(handler))
                    resultHost.activityResultListeners.add(handler)
                // If the waiting coroutine is cancelled, the handler is removed so a later
                // activity result does not reach a dead continuation.
                continuation.invokeOnCancellation(RemoveListenerOnComplete(resultHost, handler))

                // Start the resolution
                exception.startResolutionForResult(host, ActivityResultHandler.REQUEST_CODE)
            }
        }

        // Wait for the activity result then retry if needed
        return if (isResolved)
            // The retry passes false, so a second settings failure returns null instead of
            // prompting again; recursion stops after one level.
            getLastLocation(activity, false)
        else
            null
    }

    /**
     * The newest fix Android's location service holds from its providers; null without the
     * permission or a fix.
     */
    fun getDeviceLocation(): Location? {
        // A missing LocationManager service gives null.
        val manager = environment.context.getSystemService(LocationManager::class.java) ?: return null
        return try {
            // Takes the newest fix by time across enabled providers; no providers or no fixes
            // leave maxByOrNull with null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * Geocoding runs on Dispatchers.IO because reverseGeocode blocks; a failed lookup still saves
     * the coordinates with a null name.
     */
    suspend fun reverseGeocodeAndSave(latitude: Double, longitude: Double) {
        // Reverse geocode the coordinates and get the address locality
        val locality = withContext(Dispatchers.IO) {
            reverseGeocode(latitude, longitude)?.let { AppUtilsKt.getAddressLocality(it) }
        }

        // Save the coordinates
        saveCoordinates(latitude, longitude, locality)
    }

    suspend fun saveDeviceLocation(location: Location) {
        reverseGeocodeAndSave(location.latitude, location.longitude)
    }

    /**
     * Weather counts as enabled only when the preference is on and the device reports location as
     * available; the preference defaults to off.
     */
    fun isWeatherEnabled(): Boolean {
        return environment.preferences.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false) &&
            environment.deviceInfo.locationState.isAvailable
    }

    /**
     * An explicit preference wins; otherwise metric is the default for every locale country except
     * the three listed.
     */
    fun isMetricUnits() = environment.preferences.getBoolean(
        "dralalio.launcher.key.USE_METRIC_UNITS",
        Locale.getDefault().country !in arrayOf("US", "LR", "MM")
    )

    fun getLocation(): GeoPoint? {
        val pref = environment.preferences
        // -1 in either coordinate marks no saved place; clearSavedLocation writes exactly that
        // pair.
        val lat = pref.getFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", -1f)
        val long = pref.getFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", -1f)

        if (lat == -1f || long == -1f) {
            return null
        }

        return GeoPoint(lat, long)
    }

    fun lastKnownPoint(): GeoPoint? = getLocation()

    /**
     * Overload of saveLocation that takes a platform Location and geocodes it before saving.
     */
    suspend fun saveLocation(location: Location) = saveDeviceLocation(location)

    /**
     * Asks the weather service (its address is the remote-config setting weather_base_url) for
     * the place's forecast in the language, and keeps the reply in the cache file weather2; null
     * when the request or the reply fails. Blocks: callers run it on Dispatchers.IO.
     */
    fun fetchWeatherData(target: GeoPoint, lang: String): CachedWeather? {
        // A missing or unparsable base URL returns null without a request or log entry.
        val base = environment.remoteConfig.getString("weather_base_url")?.toHttpUrlOrNull() ?: return null
        // Adds a weather path segment and the latitude, longitude and language as query parameters
        // on top of the configured base.
        val url = base.newBuilder().addPathSegment("weather")
            .addQueryParameter("lat", target.latitude.toString())
            .addQueryParameter("lon", target.longitude.toString())
            .addQueryParameter("lang", lang)
            .build()
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful || body == null) {
                    ErrorLogger.log(IOException("Weather request failed: ${response.code}"))
                    // This return leaves fetchWeatherData itself, and use still closes the
                    // response.
                    return null
                }
                // Decoding runs before the cache write, so a body that fails to parse throws into
                // the catch and is not written to the file.
                val data = environment.json.decodeFromString(WeatherResponse.serializer(), body)
                File(environment.context.cacheDir, "weather2").writeText(body)
                // The fetch time and the current units are stored with the forecast.
                CachedWeather(data.dailyItems, System.currentTimeMillis(), isMetricUnits())
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
            null
        }
    }

    fun openWeatherLocationPicker() = SearchScreen.open(this)

    /**
     * Reads the preference only; defaults to false when never set.
     */
    fun isLocationDynamic() =
        environment.preferences.getBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false)

    fun clearSavedLocation() {
        // Writes the -1 sentinel pair with no name, so getLocation returns null afterwards; the
        // timestamp is still updated.
        saveLocation(-1f, -1f, null)
    }

    fun showWeatherDialog() {
        environment.dialogManager.show { builder ->
            builder.setTitle(R.string.weather_dialog_title)
            builder.cancelable = true

            // Description, a clickable help link, two blank lines, then the hint text in italics.
            val message = SpannableStringBuilder()
            message.append(environment.context.getString(R.string.weather_dialog_description))
            message.append(' ')
            val context = environment.context
            AppUtilsKt.appendClickableSpan(message,
                context, R.string.weather_dialog_help_link, null,
                UrlOpener(context, "https://help.example/article/105-weather-widget"), 4
            )
            message.appendLine()
            message.appendLine()
            val appContext = environment.context
            message.append(
                appContext.getString(R.string.weather_dialog_hint, appContext.getString(R.string.weather_dialog_hint_subject)),
                StyleSpan(Typeface.ITALIC), 0
            )
            builder.messageText = message
            builder.checked = true

            // Read once when the dialog is built; the custom view and the toggle start from this
            // value.
            val enabled = isWeatherEnabled()
            builder.setDialogContent(environment.dialogHost, enabled, null,
                { _, on ->
                    // Turning it on asks for the location first: granted, the place is found and
                    // the weather turned on; refused, the reason is shown and it stays off.
                    if (on) {
                        environment.launch { LocationPermissionPromptTask(this@WeatherManager, WeakReference(this@WeatherManager), true).run() }
                    } else {
                        // Turning off only clears the preference; the saved place stays.
                        environment.preferences.edit().putBoolean("dralalio.launcher.key.WEATHER_ENABLED", false).apply()
                    }
                    Unit })
            builder.layoutResId = R.layout.weather_dialog_view
            // The card view is marked activated when weather was enabled and then bound with the
            // same flag.
            builder.customViewListener = { d, v -> v.isActivated = enabled; WeatherCardBinder(WeatherCardHost(this), enabled).invoke(d, v) }
        }
    }

    /**
     * Formats absolute values with two integer and two fractional digits, the decimal separator
     * replaced by a degree sign, then a hemisphere letter. For example, 48.8566 and -2.3522 give
     * "48°86'N 02°35'W".
     */
    fun formatCoordinates(location: GeoPoint): String {
        val latVal = location.latitude

        val latDir = if (latVal >= 0)
            "N"
        else
            "S"

        val longVal = location.longitude
        val longDir =
            if (longVal >= 0)
                "E"
            else
                "W"

        // The pattern has no grouping, so only the decimal separator needs replacing.
        val formatter = DecimalFormat("00.00")
        val symbols = formatter.decimalFormatSymbols
        symbols.decimalSeparator = '°'
        formatter.decimalFormatSymbols = symbols

        return formatter.format(abs(latVal)) + "'" +
            latDir + " " + formatter.format(abs(longVal)) + "'" + longDir
    }

    /**
     * Listener on the status bar host that waits for the location settings resolution's result and
     * resumes getLastLocation's coroutine once.
     */
    private class ActivityResultHandler(
        private val host: StatusBarHost,
        private val continuation: CancellableContinuation<Boolean>
    ) : StatusBarHost.Listener {
        /**
         * Returns false so permission results pass on to other listeners.
         */
        override fun onPermissionResult(
            activity: Activity,
            requestCode: Int,
            permission: String,
            granted: Boolean
        ) = false

        override fun onActivityResult(
            activity: Activity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ): Boolean {
            val isHandled = requestCode == REQUEST_CODE
            // Another request's result leaves this handler waiting for its own.
            if (!isHandled) return false

            // Unregisters before resuming, so the coroutine's cancellation handler finds nothing
            // left to remove.
            host.activityResultListeners.remove(this)
            // isHandled is true here, so the waiting coroutine resumes with true and
            // getLastLocation retries.
            continuation.resume(isHandled)

            return isHandled
        }

        companion object {
            const val REQUEST_CODE = 5403
        }
    }

    /**
     * Cancellation handler for the resolution wait; removing an already removed handler does
     * nothing in the list.
     */
    private class RemoveListenerOnComplete(
        private val host: StatusBarHost,
        private val handler: ActivityResultHandler
    ) : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) {
            host.activityResultListeners.remove(handler)
        }
    }

    /**
     * A passed settings check resumes with null, which getLastLocation reads as no problem.
     */
    private class OnSuccessResumer(private val continuation: Continuation<Exception?>) :
        OnSuccessListener<LocationSettingsResponse> {
        override fun onSuccess(result: LocationSettingsResponse) = continuation.resume(null)
    }

    /**
     * A failed settings check resumes with the exception, which may be a ResolvableApiException
     * that the user can fix.
     */
    private class OnFailureResumer(private val continuation: Continuation<Exception?>) : OnFailureListener {
        override fun onFailure(e: Exception) = continuation.resume(e)
    }

    companion object {
        private val THUNDERSTORM_CODES = IntRange(200, 299)

        private val DRIZZLE_CODES = IntRange(300, 399)

        /**
         * LIGHT, MODERATE and HEAVY rain ids are subsets of RAIN_CODES; getIconRes tests them
         * first so they win over the generic rain icon.
         */
        private val LIGHT_RAIN_CODES = arrayOf(500, 520)

        private val MODERATE_RAIN_CODES = arrayOf(501, 521, 531)

        private val HEAVY_RAIN_CODES = arrayOf(502, 522)

        /**
         * 771 and 781 fall inside ATMOSPHERE_CODES, so the squall test must come before the
         * atmosphere one.
         */
        private val SQUALL_CODES = arrayOf(771, 781)

        private val RAIN_CODES = IntRange(500, 599)

        /**
         * WINTRY_CODES lies inside SNOW_CODES and is tested first in both when expressions.
         */
        private val WINTRY_CODES = IntRange(611, 622)

        private val SNOW_CODES = IntRange(600, 699)

        private val ATMOSPHERE_CODES = IntRange(700, 799)

        /**
         * Covers 801 and SCATTERED_CLOUD_CODES as well; getIconRes handles those earlier, leaving
         * 804 to 809 for the overcast icon.
         */
        private val CLOUD_CODES = IntRange(801, 809)

        private val SCATTERED_CLOUD_CODES = arrayOf(802, 803)

        /**
         * Picks a variant number from the first matching branch, in order; any id outside the
         * listed ranges, such as 900, throws SwitchCaseException.
         */
        fun getIconVariant(condition: WeatherCondition) =
            when (condition.id) {
                in THUNDERSTORM_CODES -> 5

                in DRIZZLE_CODES -> 2

                // 511 is placed before RAIN_CODES, so it gets 3, the snow value, instead of the
                // rain value 2.
                511 -> 3

                in RAIN_CODES -> 2

                in WINTRY_CODES -> 4

                in SNOW_CODES -> 3

                in ATMOSPHERE_CODES, 800, in CLOUD_CODES -> 1

                else -> throw SwitchCaseException("Unhandled weather ${condition.id} with icon ${condition.icon}")
            }

        /**
         * Branch order decides overlapping ids: for example, 502 matches HEAVY_RAIN_CODES before
         * RAIN_CODES, 504 matches none of the subsets and gets the rain icon, and 741 reaches the
         * fog icon.
         */
        @DrawableRes
        fun getIconRes(condition: WeatherCondition) =
            when (condition.id) {
                in THUNDERSTORM_CODES -> R.drawable.ic_weather_thunderstorm

                in DRIZZLE_CODES, in LIGHT_RAIN_CODES -> R.drawable.ic_weather_drizzle

                in MODERATE_RAIN_CODES -> R.drawable.ic_weather_rain

                in HEAVY_RAIN_CODES -> R.drawable.ic_weather_heavy_rain

                // 511 takes the snow icon, tested before the generic rain range.
                511 -> R.drawable.ic_weather_snow

                in RAIN_CODES -> R.drawable.ic_weather_rain

                in WINTRY_CODES -> R.drawable.ic_weather_sleet

                in SNOW_CODES -> R.drawable.ic_weather_snow

                in SQUALL_CODES -> R.drawable.ic_weather_squalls

                in ATMOSPHERE_CODES -> R.drawable.ic_weather_fog

                800 -> {
                    // Picks day or night from the icon's last character ("01d", "02n"). Any other
                    // character throws SwitchCaseException.
                    when (condition.icon.last()) {
                        'd' -> R.drawable.ic_weather_clear_day
                        'n' -> R.drawable.ic_weather_clear_night
                        else -> throw SwitchCaseException("Invalid icon type ${condition.icon}")
                    }
                }

                // Same day or night choice by the icon's last character as for 800.
                801 -> {
                    when (condition.icon.last()) {
                        'd' -> R.drawable.ic_weather_few_clouds_day
                        'n' -> R.drawable.ic_weather_few_clouds_night
                        else -> throw SwitchCaseException("Invalid icon type ${condition.icon}")
                    }
                }

                in SCATTERED_CLOUD_CODES -> {
                    // 802 and 803 share the day and night clouds icons.
                    when (condition.icon.last()) {
                        'd' -> R.drawable.ic_weather_clouds_day
                        'n' -> R.drawable.ic_weather_clouds_night
                        else -> throw SwitchCaseException("Invalid icon type ${condition.icon}")
                    }
                }

                in CLOUD_CODES ->
                    R.drawable.ic_weather_overcast

                else -> throw SwitchCaseException("Unhandled weather ${condition.id} with icon ${condition.icon}")
            }

        /**
         * probability is a 0..1 fraction rounded to whole tens. For example, 0.23 → 2.3 → 2 →
         * "20%", and 0.25 → 3 → "30%". Without showAlways, anything under 25, meaning 20% or less after
         * rounding, returns null.
         */
        fun formatPrecipitation(probability: Float, showAlways: Boolean): String? {
            // Round to 10%
            val probabilityRounded = (probability * 10).roundToInt() * 10

            // Return text
            return if (probabilityRounded >= 25 || showAlways)
                "$probabilityRounded%"
            else
                null
        }

        /**
         * Rounds half up before adding the degree sign, so 16.5 gives "17°" and -2.5 gives "-2°";
         * no unit letter is added.
         */
        fun formatTemperature(temperature: Float): String {
            val temperatureRounded = temperature.roundToInt()
            return "$temperatureRounded°"
        }
    }
}
