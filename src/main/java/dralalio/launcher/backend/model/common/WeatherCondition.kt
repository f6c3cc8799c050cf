package dralalio.launcher.backend.model.common

/**
 * A weather condition as the weather service reports it: its code, description and icon name
 * (a "d" or "n" suffix for day or night).
 */
class WeatherCondition(val id: Int, val description: String, val icon: String)
