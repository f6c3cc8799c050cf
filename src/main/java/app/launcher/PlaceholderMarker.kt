package app.launcher

/**
 * An editor page's action row that stands in for content still to come; while the page's first
 * action is one, its title bar collapses past the first row.
 */
interface PlaceholderMarker
