package dralalio.launcher.backend.model.common

import kotlinx.serialization.Serializable

/**
 * A weather condition as the weather service reports it: its code, description and icon name
 * (its last letter "d" or "n" for day or night).
 */
@Serializable
class WeatherCondition(val id: Int, val description: String, val icon: String)
