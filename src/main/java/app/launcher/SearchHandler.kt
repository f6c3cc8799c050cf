/*
 * Turns typed text into rows in two ways. The filter handler narrows its page's own rows and hands
 * them to the navigator, while the search page's handler relies on SearchTask to rank every
 * launchable item off the main thread. Both match through SearchMatcher. A task publishes only if
 * the handler's searchText still equals its query when ranking ends, so the latest keystroke wins.
 */
package app.launcher

import java.text.Normalizer
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

enum class SearchMode {
    /** The search page: the query is matched against every app. */
    SEARCH,

    /** A page's own filter field: the query narrows the page's rows. */
    FILTER
}

/**
 * Takes what is typed into the search bar while it is active.
 */
abstract class SearchHandler(@JvmField val app: ActionHost, @JvmField val type: SearchMode) {
    /**
     * SearchTask compares its query with this after ranking, so setting it decides whether a
     * result is current or stale.
     */
    @JvmField
    var searchText: String = ""
}

/**
 * Narrows the rows the page showed when filtering began to those whose item matches the text; a
 * text that extends the previous one narrows the last result instead.
 */
class FilterSearchHandler(app: ActionHost) : SearchHandler(app, SearchMode.FILTER) {
    /**
     * update reads this but never writes it, so narrowing from the last result only happens if the
     * caller stores the previous query here.
     */
    @JvmField
    var previousSearchText: String = ""
    /**
     * Taken from the navigator's adapter on the first update and never replaced, so an empty query
     * restores exactly the rows shown at that first update.
     */
    private var allRows: List<ActionTarget>? = null
    private var shownRows: List<ActionTarget> = emptyList()

    fun update() {
        val rows = allRows ?: ArrayList(app.navigator.adapter.items).also { allRows = it }
        val query = SearchMatcher.normalize(searchText)
        val previous = SearchMatcher.normalize(previousSearchText)
        // Reusing the last result is valid because a title containing the longer query also
        // contains its prefix: after 'ca' kept Camera and Calendar, 'cal' only rechecks those two.
        val source = if (previous.isNotEmpty() && query.startsWith(previous)) shownRows else rows
        // Rows that are not ItemProviders vanish whenever the query is non-empty. The page order
        // is kept because scores are only tested, not sorted.
        shownRows = if (query.isEmpty()) rows else source.filter { row ->
            row is ItemProvider && SearchMatcher.score(row.asItem().title, query) > 0
        }
        app.navigator.setItems(shownRows, true)
    }
}

/**
 * Where the search page looks for matches.
 */
class SearchConfig(@JvmField val itemSource: () -> List<LaunchableItem>)

/**
 * The search page's handler: each text starts a [SearchTask], whose results replace [resultList]
 * and go to [resultCallback] unless a newer text came first.
 */
class AsyncSearchHandler(app: ActionHost, @JvmField val config: SearchConfig, results: SearchResults) : SearchHandler(app, SearchMode.SEARCH) {
    @JvmField
    val resultList: MutableList<ResultItem> = ArrayList()
    @JvmField
    val matcher = SearchMatcher()
    @JvmField
    val resultCallback: (List<ResultItem>) -> Unit = { results.setItems(it) }
}

/**
 * Ranks the items against the query away from the main thread, then publishes them, headed by
 * their group's title, if the handler's text is still this query.
 */
class SearchTask(
    app: ActionHost,
    handler: SearchHandler,
    itemSource: () -> List<LaunchableItem>,
    resultList: MutableList<ResultItem>,
    matcher: SearchMatcher,
    query: String,
    resultCallback: (List<ResultItem>) -> Unit
) {
    init {
        app.launch {
            val found = withContext(Dispatchers.Default) { matcher.rank(itemSource(), query) }
            if (handler.searchText != query) {
                return@launch
            }
            resultList.clear()
            if (found.isNotEmpty()) {
                resultList.add(HeaderResult(app.context.getString(R.string.search_apps)))
                found.mapTo(resultList) { AppResult(app, it) }
            }
            resultCallback(resultList)
        }
    }
}

/**
 * Matches titles against a query, ignoring case and accents: a title that starts with the query
 * ranks first, then one with a word that does, then one that only contains it.
 */
class SearchMatcher {
    fun rank(items: List<LaunchableItem>, query: String): List<LaunchableItem> {
        val normalized = normalize(query)
        if (normalized.isEmpty()) {
            return emptyList()
        }
        return items.map { it to score(it.title, normalized) }
            .filter { it.second > 0 }
            .sortedByDescending { it.second }
            .map { it.first }
    }

    companion object {
        private val MARKS = Regex("\\p{M}+")

        /**
         * Trims, lowercases in the root locale, splits accented letters into a base letter plus
         * combining marks and drops the marks, so ' Café' becomes 'cafe'.
         */
        fun normalize(text: String): String =
            Normalizer.normalize(text.trim().lowercase(Locale.ROOT), Normalizer.Form.NFD).replace(MARKS, "")

        /**
         * 3, 2 or 1 as described above; 0 when the title does not contain the normalized query.
         */
        fun score(title: String, query: String): Int {
            // Only the title is normalized here; the query must already be normalized, or an
            // upper-case query would never match.
            val text = normalize(title)
            return when {
                text.startsWith(query) -> 3
                // Word starts follow a space, hyphen, underscore or dot: for query 'cam', 'Open
                // Camera' scores 2 and 'Webcam' scores 1.
                text.split(' ', '-', '_', '.').any { it.startsWith(query) } -> 2
                text.contains(query) -> 1
                else -> 0
            }
        }
    }
}
