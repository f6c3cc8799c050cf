/*
 * Opens the weather place search as a cancelable dialog. Once its layout is inflated, a
 * SearchScreen is built around the field with the place saved so far, and the search key runs
 * searchLocation on the dialog's coroutine scope.
 */
package b

import android.view.inputmethod.EditorInfo
import app.launcher.BaseActivity
import app.launcher.GeoPoint
import com.google.android.material.textfield.TextInputLayout
import dralalio.launcher.R
import kotlinx.coroutines.launch

/**
 * The weather place search: a field where a city's name is typed; the search key looks it up.
 */
class SearchScreen(val state: State, val queryField: TextInputLayout, val activity: BaseActivity) {
    val host get() = this
    val activityHolder get() = this

    /**
     * Where the search saves, and the place saved before it.
     */
    class State(val repository: WeatherManager, val lastLocation: GeoPoint?)

    companion object {
        fun open(repository: WeatherManager) {
            repository.environment.dialogManager.show { builder ->
                builder.setTitle(R.string.weather_search_title)
                builder.cancelable = true
                builder.layoutResId = R.layout.weather_location_search
                builder.customViewListener = { dialog, view ->
                    val field = view.findViewById<TextInputLayout>(R.id.weatherSearchField)
                    val screen = SearchScreen(State(repository, repository.getLocation()), field, dialog.scope.activity as BaseActivity)
                    field.editText!!.setOnEditorActionListener { v, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // Passes the screen, a null and the trimmed text; other editor actions
                            // start no search.
                            dialog.scope.launch { searchLocation(screen, null, v.text.toString().trim()) }
                        }
                        // Returning true for every action keeps the keyboard's default handling
                        // from running.
                        true
                    }
                }
            }
        }
    }
}
