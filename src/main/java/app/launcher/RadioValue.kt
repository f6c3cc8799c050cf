package app.launcher

/**
 * The id of a font picker row for one font type.
 */
data class RadioValue(val type: Int)
