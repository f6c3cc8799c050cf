package app.launcher

import androidx.annotation.DrawableRes

/**
 * One forecast entry as shown: its temperature text and condition icon, valid until [expiresAt].
 */
class WeatherForecastItem(@JvmField val expiresAt: Long, @JvmField val temperature: String, @JvmField @DrawableRes val iconRes: Int)
