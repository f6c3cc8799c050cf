/*
 * A dialog whose presenter may first switch the weather on, then shows a locating dialog. Once
 * that dialog's custom view is ready, the location update is launched in the dialog's scope.
 */
package app.launcher

import b.WeatherManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * Finds the device's place and takes it as the weather's, following the device from then on;
 * turns the weather on first when asked to.
 */
class LocationRefreshCallback(
    val controller: WeatherManager,
    val controllerRef: WeakReference<WeatherManager>,
    val enableWhenGranted: Boolean,
    val hostReference: WeakReference<BaseActivity>
) : DialogBase() {
    override fun createPresenter(scope: ComposeScope): DialogPresenter<*> {
        if (enableWhenGranted) {
            // The preference is written before the dialog is built, so weather is on whatever the
            // locating later yields.
            controller.dependencies.preferences.putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true)
        }
        return ConfirmationDialog(scope.activity, true) { builder ->
            builder.setTitle(R.string.weather_locating)
            builder.layoutResId = R.layout.weather_location_detect
            // When the custom view is ready, a weather screen built on the controller and the weak
            // host reference runs updateWeatherLocation as a coroutine in the dialog's own scope.
            builder.customViewListener = { dialog, view ->
                val screen = WeatherScreen(WeatherScreen.LocationState(controller, hostReference, true))
                dialog.scope.launch { screen.updateWeatherLocation(dialog, view) }
            }
        }.createPresenter(scope)
    }
}
