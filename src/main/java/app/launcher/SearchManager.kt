/*
 * Decides which handler receives typed text and what the panel's list shows. open installs a
 * search-page handler and swaps the results adapter in. close swaps the navigator's adapter back
 * and installs a filter handler only when the current page's bar is editable. onPageShown
 * remembers each page's bar and applies it at once unless the search page is open.
 */
package app.launcher

import android.graphics.drawable.Drawable
import dralalio.launcher.ui.HomeActivity

/**
 * Runs the search bar: opens the search page over the home list, hands typed text to the active
 * handler and shows each page's own bar while search is closed.
 */
class SearchManager(@JvmField val app: ActionHost) {
    @JvmField
    var activeHandler: SearchHandler? = null
    @JvmField
    val decorations = SearchResults(app)
    @JvmField
    val searchBarHandler: SearchBarHandler? = SearchBarHandler(app)
    @JvmField
    val toolbarHandler: ToolbarHandler? = ToolbarHandler(app)
    private var pageBar: SearchResult? = null

    fun currentMode(): SearchMode? = activeHandler?.type

    /**
     * Shows an empty query field over the (empty) results.
     */
    fun open() {
        activeHandler = AsyncSearchHandler(app, SearchConfig { app.appRepository.children }, decorations)
        decorations.setItems(emptyList())
        showResults(true)
        app.uiState.searchBar.value = SearchResult("", true)
    }

    /**
     * Back to the page: its rows, and its own bar if it has one.
     */
    fun close() {
        // Only the search page swaps the adapter, so closing a filter leaves the list as it is.
        if (activeHandler is AsyncSearchHandler) {
            showResults(false)
            decorations.setItems(emptyList())
        }
        // A fresh filter handler each time, so its row snapshot is taken from the page now shown.
        activeHandler = if (pageBar?.editable == true) FilterSearchHandler(app) else null
        app.uiState.searchBar.value = pageBar
    }

    /**
     * Empties the query; the bar stays open.
     */
    fun clear() {
        activeHandler?.searchText = ""
        decorations.setItems(emptyList())
        app.uiState.searchBar.value = SearchResult("", true)
    }

    /**
     * The navigator shows [page]: while search is closed its bar (an editable one filters its rows)
     * replaces the last page's.
     */
    fun onPageShown(page: LauncherItem) {
        pageBar = page.createDragInfo()
        // With the search page open the bar is only stored, and the next close applies it.
        if (activeHandler !is AsyncSearchHandler) {
            close()
        }
    }

    private fun showResults(shown: Boolean) {
        // Skips the swap when the activity is not the home activity or has no search panel list.
        val list = (app.activity as? HomeActivity)?.searchPanel?.recyclerView ?: return
        list.adapter = if (shown) decorations else app.navigator.adapter
    }
}

/**
 * The bar's search button: whether it is replaced by the launcher's own (the typed command writes
 * both keys with one value).
 */
class SearchBarHandler(@JvmField val app: ActionHost) {
    val replaceGoogleButton: Boolean
        get() = app.prefs.getBoolean("dralalio.launcher.key.GOOGLE_BUTTON", false)
}

/**
 * Whether the bar is drawn as a toolbar, and the background it has when it is not.
 */
class ToolbarHandler(@JvmField val app: ActionHost) {
    @JvmField
    var toolbarEnabled: Boolean = app.prefs.getBoolean("KEY_TOOLBAR", false)
    @JvmField
    var background: Drawable? = if (toolbarEnabled) null else ResourceDrawable(app.context, R.drawable.home_page_icon)
}
