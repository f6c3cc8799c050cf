/*
 * Applies the forced or system locale to the JVM default and to the resources of both the
 * application and the activity, then recreates the activity so its views load their strings again.
 */
package app.launcher

import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the app in the locale the preferences force, or the system's when none is, and draws the
 * home screen again.
 */
class ApplyLocaleTask(private val results: SearchState, completion: Continuation<*>?) : LaunchBlock() {
    override suspend fun run(scope: CoroutineScope) {
        val tag = results.app.prefs.getString("dralalio.launcher.key.FORCED_LOCALE", null)
        // A tag such as "de-CH" becomes German for Switzerland; without a tag, the first of the
        // system's locales is used.
        val locale = if (tag != null) Locale.forLanguageTag(tag) else Resources.getSystem().configuration.locales[0]
        Locale.setDefault(locale)
        for (resources in listOf(results.app.context.resources, results.activity.resources)) {
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        results.activity.recreate()
    }
}
