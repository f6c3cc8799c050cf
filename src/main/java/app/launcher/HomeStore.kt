/*
 * A single process-wide FluxState, which every caller shares through current.
 */
package app.launcher

/**
 * Holds the at-a-glance state that the header holders bind.
 */
object HomeStore {
    @JvmField
    val current = FluxState()
}
