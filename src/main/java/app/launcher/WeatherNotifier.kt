/*
 * With no header on the host, the change is dropped, not queued.
 */
package app.launcher

/**
 * The weather's part of the at-a-glance header: has the header show the weather anew.
 */
class WeatherNotifier(private val host: ActionHost) {
    fun onWeatherChanged() {
        host.atAGlance?.refresh()
    }
}
