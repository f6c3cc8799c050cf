/*
 * Models the weather service's JSON for kotlinx.serialization. The reply's "forecast" key is read
 * into dailyItems, which holds the current, hourly, daily and minutely entries.
 */
package dralalio.launcher.backend.model.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The weather service's reply for one place: its forecast.
 */
@Serializable
class WeatherResponse(val lat: Float, val lon: Float, val lang: String, @SerialName("forecast") val dailyItems: Forecast)

/**
 * Now, the next hours and days, and the precipitation of each of the next 60 minutes.
 */
@Serializable
class Forecast(val current: ForecastEntry, val hourly: List<ForecastEntry>, val daily: List<ForecastEntry>, val minutely: List<MinutelyEntry>)

/**
 * One hour or day: its start (seconds), temperature in Celsius, chance of precipitation (0..1)
 * and conditions.
 */
@Serializable
class ForecastEntry(val dt: Long, val temp: Float, val pop: Float, val weather: List<WeatherCondition>)

/**
 * One minute of the minutely list: its start and its precipitation.
 */
@Serializable
class MinutelyEntry(val dt: Long, val precipitation: Float)
