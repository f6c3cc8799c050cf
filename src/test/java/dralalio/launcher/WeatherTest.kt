package dralalio.launcher

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.WeatherNotifier
import app.launcher.WeatherUpdater
import dralalio.launcher.backend.WeatherServer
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
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WeatherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
    private lateinit var home: HomeActivity
    private val host get() = home.components
    private val cache get() = File(app.cacheDir, "weather2")

    @Before
    fun setUp() {
        WeatherServer.start()
        WeatherServer.requests.clear()
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
    }

    /** Weather on at a saved place, the paid state set by the billing stand-in's test call, home started. */
    private fun start(lat: Float, lon: Float, paid: Boolean = true) {
        prefs.edit().putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true)
            .putBoolean("dralalio.launcher.key.USE_METRIC_UNITS", true)
            .putFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", lat)
            .putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", lon)
            .putString("dralalio.launcher.key.WEATHER_LOCATION_NAME", "Paris").commit()
        home = TestApps.startHome(app, "Mail")
        if (paid) {
            host.billingRepo.reportVerifiedPurchaseForTest()
        }
    }

    /** A minute passes: the clock's tick. */
    private fun tick() {
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        TestApps.settle { false }
    }

    /** The header's weather text, or null when it shows none. */
    private fun headerWeather(): String? {
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        for (i in 0 until list.childCount) {
            val view = list.getChildAt(i).findViewById<TextView>(R.id.weatherView) ?: continue
            return if (view.visibility == View.VISIBLE) view.text.toString() else null
        }
        return null
    }

    private fun settleWeather() = TestApps.settle { headerWeather() != null }

    /** The figure of the current hour in the service's reply that the cache holds. */
    private fun replyTemperature(): Float {
        val reply = host.json.decodeFromString(WeatherResponse.serializer(), cache.readText())
        val now = System.currentTimeMillis() / 1000
        return reply.dailyItems.hourly.first { now >= it.dt && now < it.dt + 3600 }.temp
    }

    @Test
    fun theHeaderShowsTheServicesWeatherForThePlaceAndImperialRerendersFromTheCache() {
        start(48.85f, 2.35f)
        tick()
        settleWeather()
        assertEquals(listOf("48.85,2.35,en"), WeatherServer.requests)
        val celsius = replyTemperature()
        assertEquals("${celsius.roundToInt()}°", headerWeather())

        prefs.edit().putBoolean("dralalio.launcher.key.USE_METRIC_UNITS", false).commit()
        TestApps.settle { headerWeather() != "${celsius.roundToInt()}°" }
        assertEquals("${(celsius * 1.8f + 32).roundToInt()}°", headerWeather())
        assertEquals(1, WeatherServer.requests.size)
    }

    @Test
    fun aRestartWithin12HoursShowsTheCacheWithoutARequestAndAnOlderCacheIsDropped() {
        start(40.4f, -3.7f)
        tick()
        settleWeather()
        val shown = headerWeather()

        host.weatherUpdater = WeatherUpdater(WeatherNotifier(host), host)
        TestApps.settle { host.weatherUpdater.cachedWeather != null }
        host.atAGlance.refresh()
        assertEquals(shown, headerWeather())
        assertEquals(1, WeatherServer.requests.size)

        cache.setLastModified(System.currentTimeMillis() - 13 * 3600 * 1000L)
        host.weatherUpdater = WeatherUpdater(WeatherNotifier(host), host)
        TestApps.settle { WeatherServer.requests.size == 2 }
        assertEquals(2, WeatherServer.requests.size)
    }

    @Test
    fun aFailedRequestShowsNoWeatherAndKeepsNoCache() {
        start(95f, 2.35f)
        tick()
        TestApps.settle { WeatherServer.requests.isNotEmpty() }
        tick()
        assertEquals("95.0,2.35,en", WeatherServer.requests[0])
        assertNull(headerWeather())
        assertFalse(cache.exists())
    }

    @Test
    fun unpaidTheDialogOffersProAndNothingIsFetched() {
        start(48.85f, 2.35f, paid = false)
        tick()
        assertTrue(WeatherServer.requests.isEmpty())
        assertNull(headerWeather())
    }
}
