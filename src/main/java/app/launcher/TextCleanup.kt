/*
 * Pure string transform that leaves the receiver unchanged.
 */
package app.launcher

/**
 * A file name made readable: separators become spaces and runs of spaces one space; a name also
 * gets each word capitalised.
 */
fun String.cleanup(isName: Boolean): CharSequence {
    // Example: "my__photo-2" splits into my, photo and 2, which gives "My Photo 2" when isName is
    // true.
    val words = replace('_', ' ').replace('-', ' ').trim().split(Regex("\\s+"))
    return words.joinToString(" ") { word ->
        if (isName) word.replaceFirstChar { it.uppercaseChar() } else word
    }
}
