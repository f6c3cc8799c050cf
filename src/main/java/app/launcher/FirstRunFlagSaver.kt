/*
 * Sets a boolean preference to true when the repository reports a first run, using the preferences
 * reached through its label; a BRException from the check or the write is logged, not thrown.
 */
package app.launcher

import android.content.SharedPreferences
import dralalio.launcher.util.BRException

/**
 * Sets a preference flag once [ResultSource.isFirstRun] reports true.
 */
class FirstRunFlagSaver(
    private val repository: ResultSource,
) {

    /**
     * Save the first run flag.
     */
    suspend fun saveFlag() {
        try {
            val first = repository.isFirstRun()

            if (first) {
                val editor: SharedPreferences.Editor = repository.label
                    .preferences
                    .edit()
                editor.putBoolean("dralalio.launcher.key.BPixDkGG9H", true)
                // apply() writes the change to memory at once and to disk in the background.
                editor.apply()
            }
        } catch (exception: BRException) {
            exception.logError()
        }
    }
}
