/*
 * The three outcomes that a closed confirmation dialog reports.
 */
package app.launcher

/**
 * How a confirmation dialog was closed: by its positive or negative button, or otherwise.
 */
enum class DismissReason {
    POSITIVE, NEGATIVE, NEUTRAL
}
