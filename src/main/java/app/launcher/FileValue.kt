package app.launcher

import java.io.File

/**
 * The id of a font picker row for one imported font file.
 */
data class FileValue(val file: File)
