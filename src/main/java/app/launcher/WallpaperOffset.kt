/*
 * @JvmField exposes the constant to Java as a static field.
 */
package app.launcher

/**
 * The home screen is one scrolling list, not pages: the wallpaper does not move with it.
 */
object WallpaperOffset {
    @JvmField
    val enabled = false
}
