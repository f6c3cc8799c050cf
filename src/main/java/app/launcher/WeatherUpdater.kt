/*
 * Keeps a cached daily weather forecast for the launcher and decides when to refresh it. On start
 * it loads a recent copy from the cache directory, applies it, then registers for ticks and
 * preference changes. Each tick runs scheduleRefresh, which compares the time with nextUpdateTime
 * and the cache age and may start a refresh job. That job runs fetchWeather, which may look up the
 * device location and picks a language, and its result goes to updateWeather, which sets the next
 * update time and pushes a forecast item to weatherNotifier and listener. If no saved location
 * exists, the class subscribes itself as the prompt rule that asks the user to enter one.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings

import dralalio.launcher.backend.model.common.WeatherResponse

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import java.io.File

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class WeatherUpdater(val weatherNotifier: WeatherNotifier, val app: ActionHost) :
  TickListener,
  SharedPreferences.OnSharedPreferenceChangeListener,
  PromptRule {
  companion object {
    val SUPPORTED_LANGUAGES =
      arrayOf(
        "af", "al", "ar", "az", "bg", "ca", "cz", "da", "de", "el",
        "en", "es", "eu", "fa", "fi", "fr", "gl", "he", "hi", "hr",
        "hu", "id", "it", "ja", "kr", "la", "lt", "mk", "no", "nl",
        "pl", "pt", "pt_br", "ro", "ru", "se", "sk", "sl", "sp", "sr",
        "sv", "th", "tr", "ua", "uk", "vi", "zh_cn", "zh_tw", "zu"
      )
  }

  /**
   * Last weather applied through updateWeather; it stays in place when a refresh yields nothing,
   * so expired forecast items can be rebuilt from it.
   */
  var cachedWeather: CachedWeather? = null
  var currentForecast: WeatherForecastItem? = null
  /**
   * Point used by the last completed fetch, compared with the saved point when the location
   * preference changes.
   */
  var lastLocation: GeoPoint? = null
  var refreshJob: Job? = null
  /**
   * Wall-clock millis at which the next tick forces a refresh; 0 until weather is applied, so the
   * first check always refreshes.
   */
  var nextUpdateTime: Long = 0
  var listener: UpdateListener? = null
  val settings = app.dependencies
  val context = app.context

  /**
   * The cache is applied before the listeners are registered and scheduleRefresh runs, so the
   * first check sees the cached nextUpdateTime and skips the network when the copy is under an
   * hour old.
   */
  init {
    app.launch {
      val weather = withContext(Dispatchers.IO) {
        val weatherFile = File(context.cacheDir, "weather2")
        if (weatherFile.exists()) {
          val mtime = weatherFile.lastModified()
          // the cached weather is dropped after 12 hours
          if (System.currentTimeMillis() > mtime + 43200000L) {
            weatherFile.delete()
          } else {
            try {
              return@withContext parseWeather(weatherFile.bufferedReader().use { it.readText() }, mtime)
            } catch (e: Exception) {
              ErrorLogger.log(e)
            }
          }
        }
        null
      }

      if (weather != null) {
        updateWeather(weather)
      }

      app.menu.addTickListener(this@WeatherUpdater)
      app.preferences.registerOnSharedPreferenceChangeListener(this@WeatherUpdater)
      // Subscribing happens every time; shouldShow hides the prompt once a point is saved.
      requestEnterLocation()
      scheduleRefresh(System.currentTimeMillis(), false)
    }
  }

  /**
   * The prompt shows only while weather is enabled and no point has been saved.
   */
  override fun shouldShow(event: LauncherEvent): Boolean {
    require(event == LauncherEvent.ENTER_LOCATION)
    val weatherSettings = app.dependencies
    if (!weatherSettings.isWeatherEnabled()) {
      return false
    } else if (weatherSettings.lastKnownPoint() != null) {
      return false
    }
    return true
  }

  override fun createItem(event: LauncherEvent, itemContext: ActionItem.ItemContext): ActionItem {
    require(event == LauncherEvent.ENTER_LOCATION)
    return ActionItem(
      itemContext,
      R.string.weather_enter_location_title,
      iconResId = R.drawable.weather_location_prompt_icon,
      onClick = { _, _ -> app.dependencies.openWeatherLocationPicker() }
    )
  }

  /**
   * The entry is stamped with the given time and the current unit setting; any decode error gives
   * null instead of throwing.
   */
  fun parseWeather(value: String, timestamp: Long): CachedWeather? {
    return try {
      val data = app.json.decodeFromString(WeatherResponse.serializer(), value)
      CachedWeather(
        data.dailyItems,
        timestamp,
        settings.isMetricUnits()
      )
    } catch (t: Exception) {
      ErrorLogger.log(t)
      null
    }
  }

  /**
   * The next refresh counts from the entry's own timestamp, not from now. Example: 60 minutely
   * values with 30 at 0.1 or more give 0.5, inside 0.1 to 0.9, so 15 minutes; none rainy gives 0
   * and a 60-minute delay. A null entry sets nextUpdateTime to now, so the next tick refreshes.
   */
  fun updateWeather(entry: CachedWeather?) {
    val timestamp = System.currentTimeMillis()
    cachedWeather = entry
    var updateTime = timestamp
    if (entry != null) {
      val minutely = entry.forecast.minutely
      var rainChanging = false
      if (minutely.isNotEmpty()) {
        val rainSpan = minutely.count { it.precipitation >= 0.1f }.toDouble() / minutely.size
        if (rainSpan >= 0.1 && rainSpan <= 0.9) {
          rainChanging = true
        }
      }
      // refresh sooner while rain comes and goes within the next hour
      val delay = if (rainChanging) {
        15 * 60 * 1000
      } else {
        60 * 60 * 1000
      }
      updateTime = entry.timestamp + delay
    }

    nextUpdateTime = updateTime
    setPendingWeather(entry?.toForecastItem(timestamp))
    listener?.onWeatherUpdated()
  }

  /**
   * Clears the shown forecast right away, then fetches anew for the current saved point.
   */
  fun reloadWeather() {
    updateWeather(null)
    app.launch {
      startRefreshJob()
    }
  }

  fun setPendingWeather(item: WeatherForecastItem?) {
    currentForecast = item
    weatherNotifier.onWeatherChanged()
  }

  /**
   * Tries, in order, the fused provider's last location, then one active request of up to 8
   * seconds. Location must be on and fine permission granted; without Play services the fallback
   * below answers instead.
   */
  suspend fun fetchLocation(context: Context, lowPower: Boolean): Location? {
    val client = withContext(Dispatchers.IO) {
      if (!isLocationEnabledOn(context)) {
        null
      } else if (!app.permissions.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
        null
      } else if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
        null
      } else {
        LocationServices.getFusedLocationProviderClient(context)
      }
      // Without Play services the device's own location service answers.
    } ?: return if (isLocationEnabledOn(context) && app.permissions.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) app.dependencies.getDeviceLocation() else null

    // A SecurityException thrown while asking for the last location resumes with null instead of
    // failing the refresh.
    val r = suspendCoroutine<Location?> { cont ->
      try {
        val task = client.lastLocation
        task.addOnSuccessListener { cont.resume(it) }
        task.addOnFailureListener { cont.resume(null) }
      } catch (e: SecurityException) {
        cont.resume(null)
      }
    }
    if (r != null) {
      return r
    }
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
    val powerSave = powerManager != null && powerManager.isPowerSaveMode
    // In power save mode no active request is made, so only a last known location can be returned.
    if (powerSave) {
      return null
    }
    val priority = if (lowPower) {
      LocationRequest.PRIORITY_LOW_POWER
    } else {
      LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
    }
    val request = LocationRequest.create()
    request.setPriority(priority)
    request.setNumUpdates(1)
    request.setExpirationDuration(8000L)
    // On timeout the coroutine is cancelled, and the cancellation handler removes the callback so
    // no updates keep running.
    return withTimeoutOrNull(8000L) {
      suspendCancellableCoroutine<Location?> { cont ->
        val callback = object : LocationCallback() {
          override fun onLocationResult(result: LocationResult) {
            // The callback unregisters itself after the first result; the isActive check stops a
            // resume after the timeout has already cancelled.
            client.removeLocationUpdates(this)
            if (cont.isActive) {
              cont.resume(result.lastLocation)
            }
          }
        }
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
        cont.invokeOnCancellation { client.removeLocationUpdates(callback) }
      }
    }
  }

  /**
   * From Android P the LocationManager flag is read, with a missing manager counted as off;
   * earlier versions read the secure LOCATION_MODE setting.
   */
  private fun isLocationEnabledOn(context: Context): Boolean {
    if (SdkLevels.atLeastP) {
      val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
      return locationManager?.run { isLocationEnabled } ?: false
    }
    return Settings.Secure.getInt(
      context.contentResolver,
      Settings.Secure.LOCATION_MODE,
      Settings.Secure.LOCATION_MODE_OFF
    ) != Settings.Secure.LOCATION_MODE_OFF
  }

  /**
   * An expired forecast item is rebuilt from the cache first. Before nextUpdateTime a refresh runs
   * only when coarse is set and the cache is over 15 minutes old; from nextUpdateTime on it always
   * runs. Example: coarse, cache 20 minutes old, next update in 40 minutes gives a refresh.
   */
  fun scheduleRefresh(timeMillis: Long, coarse: Boolean) {
    var force = coarse
    val item = currentForecast
    if (item != null && timeMillis > item.expiresAt) {
      val entry = cachedWeather
      setPendingWeather(entry?.toForecastItem(timeMillis))
    }
    if (timeMillis < nextUpdateTime) {
      if (force) {
        force = false
        val entry = cachedWeather
        if (entry != null) {
          if (timeMillis > entry.timestamp + 15 * 60 * 1000) {
            force = true
          }
        }
      }
    } else {
      force = true
    }
    if (force) {
      // A running job is left alone instead of being restarted.
      if (refreshJob?.isActive != true) {
        startRefreshJob()
      }
    }
  }

  /**
   * A saved check time in the future counts as never checked. Example: last check 3 hours ago
   * passes the two-hour gate and asks in low power mode, since that is under 24 hours; never
   * checked asks with balanced accuracy.
   */
  suspend fun fetchLocationIfMoved(point: GeoPoint): Location? {
    val currentTimestamp = System.currentTimeMillis()
    val saved = settings.host.preferences.getLong("dralalio.launcher.key.WEATHER_LOCATION_TIMESTAMP", 0L)
    var lastTimestamp = 0L
    if (saved < currentTimestamp) {
      lastTimestamp = saved
    }

    val change = currentTimestamp - lastTimestamp
    // the device location is checked at most every two hours
    if (change < 2 * 60 * 60 * 1000) {
      return null
    }
    val lowPower = change < 24 * 60 * 60 * 1000
    val location = fetchLocation(context, lowPower)
    if (location == null) {
      // no location for two weeks: the saved location is dropped
      if (change > 14 * 24 * 60 * 60 * 1000 && lastTimestamp != 0L) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        val powerSave = powerManager != null && powerManager.isPowerSaveMode
        if (!powerSave) {
          app.dependencies.clearSavedLocation()
        }
      }
      return null
    } else if (location.time < lastTimestamp) {
      return null
    }

    val results = FloatArray(1)
    Location.distanceBetween(
      point.latitude.toDouble(),
      point.longitude.toDouble(),
      location.latitude,
      location.longitude,
      results
    )
    // moved less than 50 km: keep the current location
    if (results[0] < 50000) {
      // Only a stay within 50 km stamps the check time here; a larger move returns the fix, and
      // fetchWeather then saves it.
      val editor = app.preferences.edit()
      editor.putLong("dralalio.launcher.key.WEATHER_LOCATION_TIMESTAMP", currentTimestamp)
      editor.apply()
      return null
    }

    return location
  }

  /**
   * Without a saved point the location prompt is requested and nothing is fetched.
   */
  fun startRefreshJob() {
    if (app.flags.isRefreshDisabled) {
      return
    }

    val point = app.dependencies.lastKnownPoint()
    if (point == null) {
      requestEnterLocation()
      return
    }

    // reloadWeather can call this while a job runs, so the old job is cancelled first.
    refreshJob?.cancel()
    refreshJob = app.launch {
      // A null result keeps the old cache and nextUpdateTime, so a later tick at or after
      // nextUpdateTime tries again.
      fetchWeather(point)?.let { updateWeather(it) }
    }
  }

  suspend fun fetchWeather(point: GeoPoint): CachedWeather? {
    // Waits for app initialization before using dependencies.
    app.initialization.await()
    var location: Location? = null
    // The device location is checked only when the location is set to dynamic; otherwise the saved
    // point is used as is.
    if (app.dependencies.isLocationDynamic()) {
      location = fetchLocationIfMoved(point)
    }
    val target = if (location != null) {
      GeoPoint(location.latitude.toFloat(), location.longitude.toFloat())
    } else {
      point
    }
    val lang: String = run {
      val weatherSettings = app.dependencies
      val preferences = weatherSettings.host.preferences
      val key = "dralalio.launcher.key.WEATHER_LANGUAGE"
      // A stored language wins; otherwise one is picked once from the device locales and stored
      // for later fetches.
      var lang = preferences.getString("dralalio.launcher.key.WEATHER_LANGUAGE", null)
      if (lang != null) {
        lang
      } else {
        val deviceContext = weatherSettings.host.context
        val config = deviceContext.resources.configuration
        // From Android N all configured locales are tried in order; earlier versions have one
        // locale.
        val locales = if (SdkLevels.atLeastN) {
          AppUtilsKt.localeListToList(config.locales)
        } else {
          listOf(config.locale)
        }
        for (locale in locales) {
          // The first array entry matching the language or language_country wins. Example: pt-BR
          // matches "pt" before "pt_br", because "pt" comes first.
          lang = SUPPORTED_LANGUAGES.firstOrNull { lang ->
            lang == locale.language ||
              lang == "${locale.language}_${locale.country.lowercase()}"
          }
          if (lang != null) {
            break
          }
        }
        if (lang == null) {
          lang = "en"
        }
        val editor = preferences.edit()
        editor.putString(key, lang)
        editor.apply()
        lang
      }
    }

    val weather = withContext(Dispatchers.IO) {
      app.dependencies.fetchWeatherData(target, lang)
    }
    // Recorded only after the fetch returns, even if the result is null.
    lastLocation = target
    if (location != null) {
      app.dependencies.saveLocation(location)
    }
    return weather
  }

  fun requestEnterLocation() {
    app.prompts.subscribe(LauncherEvent.ENTER_LOCATION, this)
  }

  override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
    if (key == null) {
      return
    }

    // A unit change only rebuilds the item from the cache; a location change reloads unless it
    // equals the last fetched point; the language key reloads only when removed, so the next fetch
    // picks a language again from the locales.
    when (key) {
      "dralalio.launcher.key.USE_METRIC_UNITS" -> {
        val weather = cachedWeather
        if (weather == null) {
          return
        } else {
          weather.isMetric = settings.isMetricUnits()
          setPendingWeather(weather.toForecastItem(System.currentTimeMillis()))
          return
        }
      }
      "dralalio.launcher.key.WEATHER_LOCATION_LONG" -> {
        val savedPoint = settings.lastKnownPoint()
        if (savedPoint == lastLocation) {
          return
        }
        reloadWeather()
        requestEnterLocation()
        return
      }
      "dralalio.launcher.key.WEATHER_LANGUAGE" -> {
        val lang = settings.host.preferences.getString("dralalio.launcher.key.WEATHER_LANGUAGE", null)
        if (lang == null) {
          reloadWeather()
        }
        return
      }
    }
  }

  /**
   * Ticks never pass coarse, so they refresh only once nextUpdateTime is reached.
   */
  override fun onTick(now: Long) {
    scheduleRefresh(now, false)
  }

  /**
   * Called after each updateWeather, including when the weather is cleared.
   */
  interface UpdateListener {
    fun onWeatherUpdated()
  }
}
