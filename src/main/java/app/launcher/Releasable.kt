/*
 * A single release call lets go of a held system registration.
 */
package app.launcher

/**
 * Something that holds a system registration until the environment lets it go.
 */
interface Releasable {
    fun release()
}
