/*
 * Turns a cached forecast into the item the header shows at a given time, together with the moment
 * that item must be replaced.
 */
package app.launcher

import b.WeatherManager
import dralalio.launcher.backend.model.common.Forecast

/**
 * The last weather reply, from when it was fetched, shown in the units set.
 */
class CachedWeather(val forecast: Forecast, val timestamp: Long, var isMetric: Boolean) {
    /**
     * The hour of [now] as the header shows it, valid until that hour ends; the current figure
     * before the first hour, none after the last.
     */
    fun toForecastItem(now: Long): WeatherForecastItem? {
        val seconds = now / 1000
        val hour = forecast.hourly.firstOrNull { seconds >= it.dt && seconds < it.dt + 3600 }
        val entry = hour ?: forecast.current.takeIf { forecast.hourly.isEmpty() || seconds < forecast.hourly.first().dt } ?: return null
        // With hours at dt 3600 and 7200 and now at 5000 s, the 3600 hour matches and expires at
        // 7200000 ms; before 3600 s the current figure expires when the first hour starts, and
        // with no hours at all one hour after timestamp.
        val expiresAt = if (hour != null) (hour.dt + 3600) * 1000 else forecast.hourly.firstOrNull()?.dt?.times(1000) ?: (timestamp + 3600000)
        val temperature = if (isMetric) entry.temp else AppUtilsKt.celsiusToFahrenheit(entry.temp)
        return WeatherForecastItem(expiresAt, WeatherManager.formatTemperature(temperature), WeatherManager.getIconRes(entry.weather.first()))
    }
}
