/*
 * Holds one LiveData that the views observe.
 */
package app.launcher

import androidx.lifecycle.MutableLiveData

/**
 * The home screen's shared UI state, observed by the views that show it: the search bar's state,
 * null while the bar is hidden.
 */
class UiState {
    @JvmField
    val searchBar = MutableLiveData<SearchResult?>()

    /**
     * Shows the state again after [source] changed how it is drawn.
     */
    fun refresh(source: Any?) {
        // Setting the same value still notifies every observer. setValue must run on the main
        // thread.
        searchBar.value = searchBar.value
    }
}
