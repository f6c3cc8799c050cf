package app.launcher

/**
 * What the search bar shows: the query field while [editable], otherwise a page's title. With a
 * [collapseThreshold] the bar hides while the list's first visible row is above that position.
 */
class SearchResult @JvmOverloads constructor(
    @JvmField val text: String,
    @JvmField val editable: Boolean = false,
    @JvmField val collapseThreshold: Int? = null
)
