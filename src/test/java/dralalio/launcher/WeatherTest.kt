/*
 * Drives the weather feature end to end against the local WeatherServer. Each test writes
 * preferences, starts HomeActivity with Mail installed, lets the clock tick, and then reads the
 * header row's weather text, the top dialog's views and the recorded service requests. Requests
 * are logged as "lat,lon,language" strings, so tests can count and compare them. setUp resets the
 * request log, the shadow geocoder's two known places and the location settings before each test.
 * Helpers open the weather dialog from the header's long press and click dialog entries by their
 * text.
 */
package dralalio.launcher

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.CachedWeather
import app.launcher.WeatherNotifier
import app.launcher.WeatherUpdater
import com.google.android.material.textfield.TextInputLayout
import dralalio.launcher.backend.WeatherServer
import dralalio.launcher.backend.model.common.Forecast
import dralalio.launcher.backend.model.common.ForecastEntry
import dralalio.launcher.backend.model.common.MinutelyEntry
import dralalio.launcher.backend.model.common.WeatherCondition
import dralalio.launcher.backend.model.common.WeatherResponse
import dralalio.launcher.ui.HomeActivity
import java.io.File
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Weather on the running home screen, against the local weather service. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [PlaceGeocoder::class])
class WeatherTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The default preferences file name, so writes here reach the launcher's preference keys.
     */
    private val prefs = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
    private lateinit var home: HomeActivity
    /**
     * A getter, so it always follows the home that the latest start() created.
     */
    private val host get() = home.components
    /**
     * Read by replyTemperature. The restart test ages this file through its modified time.
     */
    private val cache get() = File(app.cacheDir, "weather2")

    @Before
    fun setUp() {
        WeatherServer.start()
        // Cleared for every test, so each assertion on requests counts only that test's own
        // requests.
        WeatherServer.requests.clear()
        PlaceGeocoder.places.clear()
        // The only places the shadow geocoder knows. A device at Berlin's coordinates is named
        // Berlin, a search for "Ly" finds Lyon, and "Atlantis" finds nothing.
        PlaceGeocoder.places += PlaceGeocoder.place("Berlin", 52.52, 13.405)
        PlaceGeocoder.places += PlaceGeocoder.place("Lyon", 45.76, 4.84)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // Metric units, so the header starts in Celsius and the units test can switch to
        // Fahrenheit.
        prefs.edit().putBoolean("dralalio.launcher.key.USE_METRIC_UNITS", true).commit()
    }

    /** Home started with the paid state set by the billing stand-in's test call; weather on at a saved place if given. */
    private fun start(lat: Float? = null, lon: Float = 0f, paid: Boolean = true) {
        // With no latitude, no weather preference is written here, so a test can set up its own.
        if (lat != null) {
            // Committed before startHome, so HomeActivity starts with weather on, at a place named
            // Paris with the given coordinates.
            prefs.edit().putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true)
                .putFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", lat)
                .putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", lon)
                .putString("dralalio.launcher.key.WEATHER_LOCATION_NAME", "Paris").commit()
        }
        home = TestApps.startHome(app, "Mail")
        if (paid) {
            TestApps.pay(host)
        }
        // headerWeather looks in the header row, and waiting for that row keeps later lookups from
        // seeing an empty list.
        TestApps.settle { headerRow() != null }
    }

    /** A minute passes: the clock's tick. */
    private fun tick() {
        // ACTION_TIME_TICK is the system's once-a-minute broadcast. idle() then runs the
        // main-looper work it queued.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(): List<View> {
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun headerRow() = rows().firstOrNull { it.findViewById<View>(R.id.weatherView) != null }

    /** The header's weather text, or null when it shows none. */
    private fun headerWeather(): String? =
        headerRow()?.findViewById<TextView>(R.id.weatherView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** The figure of the current hour in the service's reply that the cache holds. */
    private fun replyTemperature(): Float {
        // Decoded with the launcher's own json instance. The hourly entry covering now is chosen
        // by its start time in seconds: with dt = 3600, any now from 3600 to 7199 matches. first
        // throws NoSuchElementException if no hour covers now.
        val reply = host.json.decodeFromString(WeatherResponse.serializer(), cache.readText())
        val now = System.currentTimeMillis() / 1000
        return reply.dailyItems.hourly.first { now >= it.dt && now < it.dt + 3600 }.temp
    }

    private fun pref(key: String) = prefs.all["dralalio.launcher.key.$key"]

    /**
     * The container's last child is the view added most recently, which is the dialog on top.
     */
    private fun topDialog() = home.container.getChildAt(home.container.childCount - 1) as ViewGroup

    /** The text of the view in the top dialog. */
    private fun shown(id: Int) = topDialog().findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()

    /** Clicks the top dialog's view with this text (or its clickable row). */
    private fun click(text: String) {
        // Depth-first search where the first match wins. Only shown TextViews whose whole text
        // equals the given one match.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text && v.isShown -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var view = find(topDialog()) ?: throw AssertionError("no $text shown")
        // Climbs to the nearest clickable ancestor, such as a row around its label. If none is
        // clickable, it stops at the topmost view and clicks that.
        while (!view.isClickable && view.parent is View) {
            view = view.parent as View
        }
        view.performClick()
        idle()
    }

    /** The header's long press opens the at-a-glance sheet; its Weather row the weather dialog. */
    private fun openWeatherDialog() {
        headerRow()!!.findViewById<View>(R.id.titleView).performLongClick()
        idle()
        click(home.getString(R.string.glance_weather))
    }

    @Test
    fun theHeaderShowsTheServicesWeatherAndTheCardsUnitsRowRerendersItFromTheCache() {
        // 48.85f and 2.35f print as 48.85 and 2.35, which produces the logged request below.
        start(48.85f, 2.35f)
        tick()
        TestApps.settle { headerWeather() != null }
        assertEquals(listOf("48.85,2.35,en"), WeatherServer.requests)
        val celsius = replyTemperature()
        // The header shows the hour's figure rounded to a whole degree; for example, 21.6 shows as
        // 22°.
        assertEquals("${celsius.roundToInt()}°", headerWeather())

        openWeatherDialog()
        assertEquals("Paris", shown(R.id.weatherRowSubtitle))
        click(home.getString(R.string.units_metric))
        click(home.getString(R.string.units_imperial))
        TestApps.settle { headerWeather() != "${celsius.roundToInt()}°" }
        // Converted from the same cached figure: 20.0 °C gives 20 × 1.8 + 32 = 68°.
        assertEquals("${(celsius * 1.8f + 32).roundToInt()}°", headerWeather())
        // Still one request, so the Fahrenheit figure comes from the cache and not from a new
        // fetch.
        assertEquals(1, WeatherServer.requests.size)
    }

    @Test
    fun turningWeatherOffFromTheSheetTakesItFromTheHeaderAtOnce() {
        start(48.85f, 2.35f)
        tick()
        TestApps.settle { headerWeather() != null }
        openWeatherDialog()
        click(home.getString(R.string.dialog_toggle_off))
        // Checked right after the click, with no settle, so the header must clear at once.
        assertNull(headerWeather())
    }

    @Test
    fun aRestartWithin12HoursShowsTheCacheWithoutARequestAndAnOlderCacheIsDropped() {
        start(40.4f, -3.7f)
        tick()
        TestApps.settle { headerWeather() != null }
        val shown = headerWeather()

        // A fresh updater acts as a restart, and it reads the cache file written by the first
        // fetch.
        host.weatherUpdater = WeatherUpdater(WeatherNotifier(host), host)
        TestApps.settle { host.weatherUpdater.cachedWeather != null }
        // Redraws the header from the new updater's cached weather.
        host.atAGlance.refresh()
        assertEquals(shown, headerWeather())
        assertEquals(1, WeatherServer.requests.size)

        // Thirteen hours back (13 × 3600 × 1000 ms), past the 12 hours within which a restart
        // still uses the cache.
        cache.setLastModified(System.currentTimeMillis() - 13 * 3600 * 1000L)
        host.weatherUpdater = WeatherUpdater(WeatherNotifier(host), host)
        TestApps.settle { WeatherServer.requests.size == 2 }
        assertEquals(2, WeatherServer.requests.size)
    }

    @Test
    fun aFailedRequestShowsNoWeatherAndKeepsNoCache() {
        // 95 lies beyond the ±90 range of latitudes, and the request made for it fails.
        start(95f, 2.35f)
        tick()
        TestApps.settle { WeatherServer.requests.isNotEmpty() }
        tick()
        // 95f prints as 95.0, so the logged request reads 95.0,2.35,en.
        assertEquals("95.0,2.35,en", WeatherServer.requests[0])
        assertNull(headerWeather())
        assertFalse(cache.exists())
    }

    @Test
    fun unpaidTheDialogOffersProAndNothingIsFetched() {
        // paid = false skips TestApps.pay, so the paid state is never set.
        start(48.85f, 2.35f, paid = false)
        tick()
        assertTrue(WeatherServer.requests.isEmpty())
        assertNull(headerWeather())
        openWeatherDialog()
        // Unpaid, the dialog's positive button starts with the pro_get text.
        assertTrue(shown(R.id.positiveButton)!!.startsWith(home.getString(R.string.pro_get)))
    }

    /** Turns weather on from the weather dialog; the location permission is asked and answered. */
    private fun turnOn(granted: Boolean) {
        openWeatherDialog()
        click(home.getString(R.string.dialog_toggle_on))
        // Only fine location is asked for. The shadow activity records the request but does not
        // answer it.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(home).lastRequestedPermission.requestedPermissions.toList())
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        }
        // Robolectric does not answer the permission request, so the result is delivered by hand:
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        home.onRequestPermissionsResult(5403, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(if (granted) 0 else -1))
        idle()
    }

    @Test
    fun turningWeatherOnFindsTheDevicesPlaceAndShowsItsWeather() {
        start()
        // The device's last known fix is Berlin's coordinates, which the geocoder names Berlin.
        val device = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.405; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, device)
        turnOn(granted = true)
        TestApps.settle { shown(R.id.weatherLocationText) != null }
        assertEquals("Berlin", shown(R.id.weatherLocationText))
        assertEquals("Berlin", pref("WEATHER_LOCATION_NAME"))
        // The place follows the device, so it is stored as dynamic.
        assertEquals(true, pref("WEATHER_LOCATION_IS_DYNAMIC"))
        TestApps.settle { headerWeather() != null }
        assertEquals("52.52,13.405,en", WeatherServer.requests.last())
    }

    @Test
    fun refusingTheLocationShowsTheReasonAndNoWeather() {
        start()
        turnOn(granted = false)
        assertEquals(home.getString(R.string.location_rationale), shown(R.id.message))
        // Its button asks again; refused for good, the launcher's app details open.
        click(home.getString(R.string.weather_ok))
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false)
        home.onRequestPermissionsResult(5403, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(-1))
        idle()
        // nextStartedActivity removes each started intent and returns null when none is left, so
        // this lists every start, oldest first.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { "${it.action} ${it.dataString}" }.toList()
        assertTrue(started.contains("android.settings.APPLICATION_DETAILS_SETTINGS package:dralalio.launcher"))
        // An absent key counts as off.
        assertEquals(false, pref("WEATHER_ENABLED") ?: false)
        tick()
        assertNull(headerWeather())
        assertTrue(WeatherServer.requests.isEmpty())
    }

    @Test
    fun rainComingAndGoingWithinTheHourRefreshesIn15MinutesOtherwiseHourly() {
        start(48.85f, 2.35f)
        val now = System.currentTimeMillis()
        // A clear-sky current hour. Only the minute-by-minute rain below changes between passes.
        val current = ForecastEntry(now / 1000, 20f, 0f, listOf(WeatherCondition(800, "clear sky", "01d")))
        // Each pair gives the wet minutes at the start of the hour and the expected delay. Twelve
        // wet minutes gives 15 minutes (900 000 ms), while rain all hour or no rain at all gives
        // one hour (3 600 000 ms).
        for ((wetMinutes, delay) in listOf(12 to 15 * 60_000L, 60 to 3_600_000L, 0 to 3_600_000L)) {
            // Sixty entries, one per minute from now. The first wetMinutes entries have 0.5
            // precipitation and the rest have 0.
            val minutely = List(60) { MinutelyEntry(now / 1000 + it * 60, if (it < wetMinutes) 0.5f else 0f) }
            host.weatherUpdater.updateWeather(CachedWeather(Forecast(current, emptyList(), emptyList(), minutely), now, true))
            // nextUpdateTime counts from the time passed in the CachedWeather, which here is now.
            assertEquals(now + delay, host.weatherUpdater.nextUpdateTime)
        }
    }

    @Test
    fun aFollowedPlaceMovedOver50KmIsFoundAgainAndNearerIsKept() {
        // Set before start, so the saved Paris place is one that follows the device.
        prefs.edit().putBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", true).commit()
        start(48.85f, 2.35f)
        // The saved place's timestamp is put three hours back, here and again before the second
        // move.
        prefs.edit().putLong("dralalio.launcher.key.WEATHER_LOCATION_TIMESTAMP", System.currentTimeMillis() - 3 * 3600 * 1000L).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // 48.9, 2.4 is about 7 km from the saved 48.85, 2.35, well under 50 km. So Paris is kept
        // and its saved coordinates are the ones requested.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.9; longitude = 2.4; time = System.currentTimeMillis() })
        tick()
        TestApps.settle { headerWeather() != null }
        assertEquals(listOf("48.85,2.35,en"), WeatherServer.requests)
        assertEquals("Paris", pref("WEATHER_LOCATION_NAME"))

        prefs.edit().putLong("dralalio.launcher.key.WEATHER_LOCATION_TIMESTAMP", System.currentTimeMillis() - 3 * 3600 * 1000L).commit()
        // Berlin is roughly 880 km from Paris, more than 50 km, so the place is looked up again.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.405; time = System.currentTimeMillis() })
        // The reload is asked for directly here, not through a tick.
        host.weatherUpdater.reloadWeather()
        TestApps.settle { pref("WEATHER_LOCATION_NAME") == "Berlin" && headerWeather() != null }
        assertEquals("Berlin", pref("WEATHER_LOCATION_NAME"))
        assertEquals(listOf("48.85,2.35,en", "52.52,13.405,en"), WeatherServer.requests)
    }

    @Test
    fun theEnterLocationCardSearchesACityAndClearLocationForgetsIt() {
        // Weather is on but no place is saved, so the list shows the enter-location card.
        prefs.edit().putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true).commit()
        start()
        tick()
        val title = home.getString(R.string.weather_enter_location_title)
        TestApps.settle { rows().any { it.findViewById<TextView>(R.id.titleView)?.text?.toString() == title } }
        rows().first { it.findViewById<TextView>(R.id.titleView)?.text?.toString() == title }.findViewById<View>(R.id.titleView).performClick()
        idle()

        val field = topDialog().findViewById<TextInputLayout>(R.id.weatherSearchField)
        field.editText!!.setText("Atlantis")
        // The search runs on the IME's search action, as the keyboard's search key would send it.
        field.editText!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestApps.settle { field.error != null }
        // The geocoder knows only Berlin and Lyon, so Atlantis puts the no-results error on the
        // field.
        assertEquals(home.getString(R.string.msg_no_results), field.error.toString())

        field.editText!!.setText("Ly")
        field.editText!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Lyon's title in the top dialog shows that the result for "Ly" has arrived.
        TestApps.settle { shown(R.id.title) == "Lyon" }
        click(home.getString(R.string.weather_location_confirm))
        assertEquals("Lyon", pref("WEATHER_LOCATION_NAME"))
        TestApps.settle { headerWeather() != null }
        assertEquals("45.76,4.84,en", WeatherServer.requests.last())

        host.searchManager.open()
        // The /clearlocation command typed into search forgets the saved place.
        home.findViewById<EditText>(R.id.searchInput).apply { setText("/clearlocation") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertNull(pref("WEATHER_LOCATION_NAME"))
        TestApps.settle { headerWeather() == null }
        assertNull(headerWeather())
    }
}
