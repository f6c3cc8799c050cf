/*
 * Holds a header badge's value: an optional caption and whether it shows.
 */
package app.launcher

/**
 * Badges of the at-a-glance header.
 */
object BadgeInfo {
    data class Badge(@JvmField val caption: String?, @JvmField val visible: Boolean)
}
