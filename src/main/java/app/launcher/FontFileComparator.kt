/*
 * Sorts files by their name alone, case ignored, so "a.ttf" and "A.ttf" compare equal.
 */
package app.launcher

import java.io.File

/**
 * Orders imported font files by name, ignoring case.
 */
class FontFileComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = a.name.compareTo(b.name, ignoreCase = true)
}
