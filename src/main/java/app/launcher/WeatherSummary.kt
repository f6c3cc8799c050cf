/*
 * Computes the weather, hour and title once, at construction, from the cached weather. Only
 * getSubtitle's string is rebuilt on each call.
 */
package app.launcher

import b.WeatherManager

/**
 * The weather card's heading: the weather now (temperature and condition) and its chance of
 * precipitation; the dialog's title while no weather is known.
 */
class WeatherSummary(host: ActionHost) {
    private val weather = host.weatherUpdater.cachedWeather
    private val hour = weather?.forecast?.let { forecast ->
        val now = System.currentTimeMillis() / 1000
        // dt is in seconds, so now is divided by 1000. An entry matches when now falls within its
        // hour, so dt 36000 covers 36000 to 39599. With no match, current is used.
        forecast.hourly.firstOrNull { now >= it.dt && now < it.dt + 3600 } ?: forecast.current
    }
    private val context = host.context

    @JvmField
    val title: CharSequence = hour?.let {
        "${weather!!.toForecastItem(System.currentTimeMillis())?.temperature ?: ""} ${it.weather.first().description}".trim()
    } ?: context.getText(R.string.weather_dialog_title)

    fun getSubtitle(): CharSequence? = hour?.let {
        context.getString(R.string.weather_precipitation, WeatherManager.formatPrecipitation(it.pop, true))
    }
}
