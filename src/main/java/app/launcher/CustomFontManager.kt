/*
 * Manages which typeface family the launcher uses for its text: the system sans-serif, bundled
 * font resources, or user-imported font files kept in a private "fonts" directory. The font type
 * and the custom file name live in SharedPreferences, and reloadTypefaces turns them into the
 * TypefaceSet that resolveTypeface answers style lookups from. An import arrives as an activity
 * result carrying a content URI and passes through onActivityResult into installFontFile, which
 * validates and stores the file. selectFontFile then saves the choice and calls restartApp so the
 * new set takes effect. The picker sheet lists the built-in options, the current custom file and
 * any other stored files.
 */
package app.launcher

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.graphics.Typeface
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.util.SwitchCaseException
import java.io.File
import java.io.InputStream
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The class registers itself as a StatusBarHost listener during construction so it receives
 * activity and permission results. host runs coroutines, and featureFlags gates every custom-font
 * path through skipNextAvailable().enabled.
 */
class CustomFontManager(
    val host: ActionHost,
    val context: Context,
    val preferences: SharedPreferences,
    val featureFlags: DialogHost,
    val hub: StatusBarHost,
) : StatusBarHost.Listener {
    /**
     * Every path of reloadTypefaces assigns this, and init calls reloadTypefaces; resolveTypeface
     * and the picker's custom row read it without a null check.
     */
    lateinit var typefaceSet: TypefaceSet

    init {
        // One-time migration of the legacy key: the old single font file moves into fontsDir under
        // the stored name plus ".ttf", or as "customFont.ttf" when the stored name is null.
        if (preferences.contains("dralalio.launcher.key.CUSTOM_FONT_NAME")) {
            val legacyTempFile = File(context.filesDir, "launcher_font.ttf")
            val fileName =
                (preferences.getString("dralalio.launcher.key.CUSTOM_FONT_NAME", null) ?: "customFont") + ".ttf"
            val destFile = File(fontsDir, fileName)

            try {
                if (legacyTempFile.exists()) {
                    // Kotlin's copyTo creates the missing fonts directory but throws when destFile
                    // already exists; that skips the delete and the preference update, and the
                    // catch below logs it.
                    legacyTempFile.copyTo(destFile)
                    legacyTempFile.delete()
                    preferences.edit {
                        putString("dralalio.launcher.key.CUSTOM_FONT_FILE_NAME", fileName)
                        // setFontType writes through its own editor, and its require throws when
                        // the custom-font flag is off; that aborts this edit block before it is
                        // applied, and the catch logs it.
                        setFontType(FONT_TYPE_CUSTOM)
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }

            // The legacy key is removed even when migration failed, so this block does not run
            // again.
            preferences.edit {
                remove("dralalio.launcher.key.CUSTOM_FONT_NAME")
            }
        }
        // typefaceSet is assigned here, before this instance becomes reachable through hub's
        // listeners.
        reloadTypefaces()
        // The contains check keeps hub.listeners free of duplicate entries for this instance.
        if (!(hub.listeners.contains(this))) {
            hub.listeners.add(this)
        }
    }

    val shouldCommitNow: Boolean
        get() {
            // True only when SdkLevels.atLeastO holds and SdkLevels.atLeastQ does not. On those
            // levels preference writes are committed synchronously and restartApp kills and
            // relaunches the process instead of recreating the activity.
            return SdkLevels.atLeastO && !SdkLevels.atLeastQ
        }

    val fontType: Int
        get() {
            // Defaults to FONT_TYPE_INTER when nothing is stored. A stored FONT_TYPE_CUSTOM is
            // reported as FONT_TYPE_INTER while the custom-font flag is off; the stored value is
            // not rewritten, so the custom choice returns once the flag is on again.
            val type = preferences.getInt("dralalio.launcher.key.FONT_TYPE", FONT_TYPE_INTER)
            if (type == FONT_TYPE_CUSTOM && !featureFlags.skipNextAvailable().enabled) {
                return FONT_TYPE_INTER
            }
            return type
        }

    fun setFontType(type: Int) {
        // Rejects storing FONT_TYPE_CUSTOM while the custom-font flag is off; any other int,
        // including unknown ones, is accepted.
        require(!(type == FONT_TYPE_CUSTOM && !featureFlags.skipNextAvailable().enabled))
        val commitNow = shouldCommitNow
        // A synchronous commit is used when restartApp may end the process right afterwards, since
        // apply only schedules the disk write.
        preferences.edit(commit = commitNow) {
            putInt("dralalio.launcher.key.FONT_TYPE", type)
        }
    }

    val fontTypeLabel: String
        get() {
            // Any stored value other than the four known types throws SwitchCaseException here,
            // while reloadTypefaces handles such values through its else branch.
            return when (fontType) {
                FONT_TYPE_ANDROID -> context.getString(R.string.theme_font_android)
                FONT_TYPE_CUSTOM -> {
                    val fileName = customFontFileName
                    // Without a stored file name the generic custom label is shown; otherwise the
                    // label is the file name as shaped by getFontDisplayName.
                    if (fileName.isNullOrEmpty()) {
                        context.getString(R.string.theme_font_custom)
                    } else {
                        getFontDisplayName(fileName)
                    }
                }
                FONT_TYPE_INTER -> context.getString(R.string.theme_font_inter)
                FONT_TYPE_OPEN_DYSLEXIC -> context.getString(R.string.theme_font_open_dyslexic)
                else -> throw SwitchCaseException(fontType)
            }
        }

    /**
     * Returns null for a missing file, for a load that throws a RuntimeException, or when the
     * result is the very Typeface.DEFAULT instance, which this code treats as a failed load.
     * Callers use null to reject a file.
     */
    fun loadTypeface(file: File): Typeface? {
        if (!(file.exists())) {
            return null
        }
        return try {
            val typeface = Typeface.createFromFile(file)
            if (typeface === Typeface.DEFAULT) {
                null
            } else {
                typeface
            }
        } catch (e: RuntimeException) {
            null
        }
    }

    fun reloadTypefaces() {
        val type = fontType
        // The custom branch returns early only when a file name is stored and the file loads.
        // Otherwise control falls into the when below, where FONT_TYPE_CUSTOM hits the else
        // branch; for example, a stored type 1 whose file was deleted gets the else set.
        if (type == FONT_TYPE_CUSTOM && featureFlags.skipNextAvailable().enabled) {
            val fileName = customFontFileName
            if (fileName != null) {
                val font = loadTypeface(File(fontsDir, fileName))
                // Bold-italic is synthesized from the loaded font with BOLD style. Italic, bold
                // and medium reuse the loaded font unchanged, and light defaults to italic.
                val boldItalic = Typeface.create(font, Typeface.BOLD)
                if (font != null) {
                    typefaceSet = TypefaceSet(
                        regular = if (isHybridModeEnabled) {
                            bundledRegularTypeface
                        } else {
                            font
                        },
                        bold = font,
                        italic = font,
                        boldItalic = boldItalic,
                        medium = font
                    )
                    return
                }
            }
        }
        // The else branch covers FONT_TYPE_INTER, FONT_TYPE_CUSTOM whose file is unusable, and any
        // unknown stored value.
        val tfSet =
        when (type) {
            // Regular, bold and italic are all Typeface.DEFAULT here, while bold-italic and medium
            // use the sans-serif-medium family and light uses sans-serif-light.
            FONT_TYPE_ANDROID -> {
                val placeholder = Typeface.DEFAULT
                val medium =
                    Typeface.create("sans-serif-medium", Typeface.NORMAL)
                val light =
                    Typeface.create("sans-serif-light", Typeface.NORMAL)
                TypefaceSet(
                    regular = placeholder,
                    bold = placeholder,
                    italic = placeholder,
                    boldItalic = medium,
                    medium = medium,
                    light = light
                )
            }

            FONT_TYPE_OPEN_DYSLEXIC -> TypefaceSet(
                regular = bundledRegularTypeface,
                bold = bundledBoldTypeface,
                italic = bundledBoldTypeface,
                boldItalic = ResourcesCompat.getFont(context, R.font.inter_bold_italic),
                medium = ResourcesCompat.getFont(context, R.font.inter_medium),
                light = ResourcesCompat.getFont(context, R.font.inter_italic)
            )

            else -> TypefaceSet(
                regular = bundledRegularTypeface,
                bold = ResourcesCompat.getFont(context, R.font.open_dyslexic_bold),
                italic = bundledBoldTypeface,
                boldItalic = ResourcesCompat.getFont(context, R.font.inter_bold_italic),
                medium = bundledRegularTypeface,
                light = ResourcesCompat.getFont(context, R.font.inter_italic)
            )
        }
        typefaceSet = tfSet
    }
    /**
     * Both bundled getters load from resources on every access, with no caching in this class:
     * R.font.manrope_bold here and R.font.manrope_extrabold below.
     */
    val bundledRegularTypeface: Typeface?
        get() {
            return ResourcesCompat.getFont(context, R.font.manrope_bold)
        }
    val bundledBoldTypeface: Typeface?
        get() {
            return ResourcesCompat.getFont(context, R.font.manrope_extrabold)
        }

    /**
     * Defaults to true when the preference was never written.
     */
    val isHybridModeEnabled: Boolean
        get() {
            return preferences.getBoolean("dralalio.launcher.key.CUSTOM_FONT_USE_HYBRID_MODE", true)
        }

    fun showFontPicker(launcher: ActionHost) {
        launcher.launch {
            // The listing runs on the IO dispatcher. A missing directory, a null listFiles result
            // or a SecurityException each become an empty list, so the sheet still opens.
            val availableFiles = withContext(Dispatchers.IO) {
                try {
                    if (!(fontsDir.exists())) {
                        null
                    } else {
                        fontsDir.listFiles()?.toList()
                    }
                } catch (e: SecurityException) {
                    null
                } ?: emptyList()
            }
            // with(it) makes the sheet builder the receiver, so an unqualified this below is the
            // builder and this@CustomFontManager is the manager.
            launcher.dialogManager.showSheet { with(it) {
                setTitle(R.string.theme_settings_font_type)
                addRow(
                    RadioValue(FONT_TYPE_ANDROID),
                    R.string.theme_font_android,
                    typeface = Typeface.DEFAULT
                )
                // Each built-in row is previewed with the typeface that its type places in the
                // bold slot in reloadTypefaces.
                addRow(
                    RadioValue(FONT_TYPE_INTER),
                    R.string.theme_font_inter,
                    summary = context.getString(
                        R.string.placeholder_menu_item,
                        context.getString(R.string.theme_feature_high_readability),
                        context.getString(R.string.theme_feature_flexible)
                    ),
                    typeface = ResourcesCompat.getFont(context, R.font.open_dyslexic_bold)
                )
                addRow(
                    RadioValue(FONT_TYPE_OPEN_DYSLEXIC),
                    R.string.theme_font_open_dyslexic,
                    summary = context.getString(
                        R.string.placeholder_menu_item,
                        context.getString(R.string.theme_feature_high_readability),
                        context.getString(R.string.theme_feature_focused)
                    ),
                    typeface = bundledBoldTypeface
                )
                val currentSelection = RadioValue(fontType)
                val currentFileName = customFontFileName
                // The stored file counts as current only while FONT_TYPE_CUSTOM is the effective
                // type and the file is still in the listing. Otherwise every file, the stored one
                // included, falls into otherFiles.
                val currentFile = if (fontType != FONT_TYPE_CUSTOM) null else {
                    availableFiles.firstOrNull { it.name == currentFileName }
                }
                val otherFiles =
                    if (currentFile != null) {
                        // Only this path sorts with FontFileComparator; without a current file the
                        // rows keep listFiles order.
                        availableFiles.filter { it != currentFile }.sortedWith(FontFileComparator())
                    } else {
                        availableFiles
                    }
                // The custom radio row appears only for an existing current file, and it is
                // previewed with the active set's bold typeface.
                if (currentFile != null) {
                    addRow(
                        RadioValue(FONT_TYPE_CUSTOM),
                        summary = context.getString(
                            R.string.placeholder_tripple_formatted,
                            context.getString(R.string.theme_font_custom_short),
                            context.getString(
                                if (isHybridModeEnabled) {
                                    R.string.theme_feature_hybrid
                                } else {
                                    R.string.theme_feature_custom_only
                                }
                            ),
                            context.getString(R.string.theme_feature_mix_with_built_in)
                        ),
                        customTitle = fontTypeLabel,
                        typeface = typefaceSet.select(isItalic = false, isBold = true)
                    )
                }

                if (otherFiles.isNotEmpty()) {
                    // Each file is loaded here to build its preview, and files that fail
                    // loadTypeface get no row.
                    otherFiles.forEach { file ->
                        val loadedTypeface = loadTypeface(file)
                        if (loadedTypeface != null) {
                            addRow(
                                FileValue(file),
                                customTitle = getFontDisplayName(file.name),
                                typeface = loadedTypeface,
                                onClick = FontFileClick(
                                    file,
                                    this@CustomFontManager,
                                    this,
                                    launcher
                                )
                            )
                        }
                    }
                    // The import-plus item is added only when at least one other file exists; with
                    // none, import is reached only through the negative button.
                    addItem(R.string.theme_settings_font_import_plus)
                }
                // The preselected radio follows the effective fontType, so a stored custom type
                // with the flag off preselects Inter.
                selectItem(currentSelection)
                okShortcut(dismissOnClick = true, onClick = FontTypeSelected(this@CustomFontManager, launcher, currentSelection))
                negativeButton(R.string.theme_settings_font_import_button, onClick = FontPickerButton(this@CustomFontManager, launcher))
            }}
        }
    }

    val fontsDir: File
        get() = File(context.filesDir, "fonts")

    /**
     * Requires the custom-font flag. use always closes the stream, and a true result means the
     * file was stored and selected, which also triggers restartApp.
     */
    fun installFontFile(inputStream: InputStream, originalName: String): Boolean {
        require(featureFlags.skipNextAvailable().enabled)
        // mkdir creates only the last level, which is enough because filesDir exists; an existing
        // directory is left alone.
        fontsDir.mkdir()
        // File(originalName).name keeps only the last path segment, so the copy lands directly in
        // fontsDir. An existing file with that name is overwritten.
        val dest = File(fontsDir, File(originalName).name)
        inputStream.use { stream ->
            dest.outputStream().use { out ->
                stream.copyTo(out)
            }
        }
        // A file that does not load as a typeface is deleted, and the import is reported as
        // failed.
        if (loadTypeface(dest) == null) {
            dest.delete()
            return false
        }
        // The previously selected font is dropped when it is larger than 1 MB
        val oldName = customFontFileName
        // removedNew is false only when the old file exists, is over 1,000,000 bytes and fails to
        // delete; a missing old file counts as success. If the old name equals the new one, the
        // old file is dest itself, so a 1,500,000-byte re-import deletes dest and the exists check
        // below returns false.
        val removedNew = if (oldName == null) true else {
            File(fontsDir, oldName).takeIf { it.exists() }?.let { oldFile ->
                if (oldFile.length() <= 1_000_000L) true else oldFile.delete()
            } != false
        }
        if (!(removedNew && dest.exists())) {
            return false
        }
        val newLength = dest.length()
        var purged = false
        // Remove least recently used fonts until at most 9 others remain and all fonts fit in 4 MB
        while (true) {
            // Each pass re-lists the directory so that earlier deletions are counted. dest is
            // excluded both from the totals and from deletion.
            val existingFiles = fontsDir.listFiles()?.filter { it != dest }
            if (existingFiles.isNullOrEmpty()) {
                purged = true
                break
            }
            val totalExisting = existingFiles.sumOf { it.length() }
            // Example: ten other files of 300,000 bytes and a 500,000-byte new file fail the count
            // check, so the oldest is deleted. The nine left total 2,700,000 plus 500,000, which
            // fits, and the loop ends.
            if (existingFiles.size <= 9 && totalExisting + newLength <= 4_000_000L) {
                purged = true
                break
            } else {
                val deletedOldest =
                    try {
                        existingFiles
                            .minByOrNull { it.lastModified() }
                            ?.delete()
                    } catch (e: SecurityException) {
                        false
                    }
                // A delete that returns false or throws ends the loop with purged still false,
                // after the new file is also removed, so the import fails instead of exceeding the
                // limits.
                if (deletedOldest == false) {
                    dest.delete()
                    break
                }
            }
        }
        if (!(purged)) {
            return false
        }
        // Selecting refreshes lastModified, so the new font counts as most recently used in later
        // purges.
        selectFontFile(dest)
        return true
    }

    /**
     * Null or blank names give an empty string. Otherwise the text from the last dot onward is
     * dropped, and a name without a dot is kept whole, before cleanup; "My Font.ttf" becomes the
     * cleaned form of "My Font".
     */
    fun getFontDisplayName(fileName: String?): String {
        if (fileName == null || fileName.isBlank()) {
            return ""
        } else {
            return fileName
                .substringBeforeLast(".", missingDelimiterValue = fileName)
                .cleanup(isName = true)
                .toString()
        }
    }

    fun selectFontFile(file: File) {
        // The file must sit directly in fontsDir, compared by File equality on the parent, and the
        // custom-font flag must be on.
        require(file.parentFile == fontsDir)
        require(featureFlags.skipNextAvailable().enabled)
        try {
            // Touching the timestamp marks this font as most recently used for installFontFile's
            // purge; a failure is only logged, and selection continues.
            file.setLastModified(System.currentTimeMillis())
        } catch (error: Exception) {
            ErrorLogger.log(error)
        }

        val fileName = file.name
        val commitNow = shouldCommitNow
        // The name is stored before setFontType switches the type, and both writes use the same
        // commit mode.
        preferences.edit(commit = commitNow) {
            putString("dralalio.launcher.key.CUSTOM_FONT_FILE_NAME", fileName)
        }
        setFontType(FONT_TYPE_CUSTOM)
        // This call either rebuilds the set and recreates the home activity or ends the process,
        // so code after it may not run.
        restartApp()
    }

    /**
     * font, fontName, openFontPicker and applyAttributes forward to typefaceSet, fontTypeLabel,
     * showFontPicker and resolveTypeface.
     */
    val font: TypefaceSet? get() = typefaceSet

    val fontName: String get() = fontTypeLabel

    fun openFontPicker(launcher: ActionHost) = showFontPicker(launcher)

    fun applyAttributes(typeface: Typeface?, attributes: TypedArray?): Typeface? = resolveTypeface(typeface, attributes)

    val customFontFileName: String?
        get() {
            return preferences.getString("dralalio.launcher.key.CUSTOM_FONT_FILE_NAME", null)
        }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Other request codes return false so other listeners can take them; this request code
        // returns true even when the result was cancelled.
        if (requestCode != PREPARE_FONT_FILE_INTENT_REQUEST_CODE) {
            return false
        }
        if (resultCode != Activity.RESULT_OK) {
            return true
        }
        val uri = data?.data
        val fileInfo = if (uri == null) null else {
            try {
                // The display name and size are read from the cursor's first row. An empty cursor,
                // a SecurityException or any other failure leaves fileInfo null, which ends in the
                // failure toast.
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        FontFileInfo(
                            cursor.getString(cursor.getColumnIndex("_display_name")),
                            cursor.getLong(cursor.getColumnIndex("_size"))
                        )
                    } else {
                        null
                    }
                }
            } catch (e: SecurityException) {
                null
            } catch (e: Exception) {
                ErrorLogger.log(e)
                null
            }
        }
        // Documents over 8,000,000 bytes are rejected before opening. A missing display name also
        // fails, and on that path an already opened stream is closed.
        val installed =
            if (uri != null && fileInfo != null && fileInfo.sizeBytes <= 8_000_000L) {
                // A document that can no longer be opened (removed, access revoked) is a failed import.
                val inputStream = try { context.contentResolver.openInputStream(uri) } catch (e: Exception) { null }
                if (inputStream == null || fileInfo.fileName == null) {
                    inputStream?.close()
                    false
                } else {
                    try {
                        // Exceptions from copying or selecting are logged and count as a failed
                        // import.
                        installFontFile(inputStream, fileInfo.fileName)
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                        false
                    }
                }
            } else {
                false
            }
        if (installed) {
            // On success RECREATE_HOME_ACTIVITY is sent through hub.recreator from host's
            // coroutine scope; a failure only shows a short toast.
            host.launch {
                hub.recreator.send(RestartAction.RECREATE_HOME_ACTIVITY)
            }
        } else {
            Toast.makeText(
                activity,
                R.string.theme_settings_font_import_failed,
                Toast.LENGTH_SHORT
            ).show()
        }
        return true
    }

    /**
     * Bold follows the incoming typeface's isBold, and italic follows the boolean at index 0 of
     * attributes; a null for either counts as false. Example: a bold typeface with null attributes
     * returns typefaceSet.bold.
     */
    fun resolveTypeface(
        typeface: Typeface?,
        attributes: TypedArray?
    ): Typeface? {
        val shouldSelectItalic = (attributes != null) && attributes.getBoolean(0, false)
        val shouldSelectBold = (typeface != null) && typeface.isBold
        return typefaceSet.select(shouldSelectItalic, shouldSelectBold)
    }

    fun restartApp() {
        // When writes are not committed synchronously, the set is rebuilt in place and the home
        // activity is recreated while the process keeps running.
        if (!(shouldCommitNow)) {
            reloadTypefaces()
            host.launch {
                hub.recreator.send(RestartAction.RECREATE_HOME_ACTIVITY)
            }
        } else {
            // Relaunch HomeActivity shortly after the process is killed
            val appContext = context
            // Without an AlarmManager the process is not killed. The choice is already saved, but
            // typefaces are not reloaded, and the user is told to restart manually.
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            if (alarmManager == null) {
                appContext.showToast(R.string.home_manual_restart_required)
            } else {
                // The RTC alarm targets 100 ms from now, and FLAG_CANCEL_CURRENT replaces any
                // earlier pending intent with the same request code.
                alarmManager.set(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + 100,
                    PendingIntent.getActivity(
                        appContext,
                        RESTART_ALARM_REQUEST_CODE,
                        Intent(appContext, HomeActivity::class.java),
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                exitProcess(0)
            }
        }
    }

    override fun onPermissionResult(
        activity: Activity,
        requestCode: Int,
        permission: String,
        granted: Boolean
    ): Boolean {
        // This listener never consumes permission results.
        return false
    }

    /**
     * Only regular, bold, italic and boldItalic are reachable through select. medium and light are
     * read as properties, and light falls back to italic when omitted.
     */
    class TypefaceSet(
        val regular: Typeface?,
        val bold: Typeface?,
        val italic: Typeface?,
        val boldItalic: Typeface?,
        val medium: Typeface?,
        val light: Typeface? = italic
    ) {

        fun getTypeface(isItalic: Boolean, isBold: Boolean): Typeface? = select(isItalic, isBold)

        /**
         * Italic is checked first: italic with bold returns boldItalic, italic alone returns
         * italic, bold alone returns bold, and neither returns regular. Any slot may be null.
         */
        fun select(isItalic: Boolean, isBold: Boolean): Typeface? {
            return if (isItalic) {
                if (isBold) boldItalic else italic
            } else if (isBold) {
                bold
            } else {
                regular
            }
        }
    }

    /**
     * fileName is nullable because the provider's display name column can yield null.
     */
    class FontFileInfo(
        val fileName: String?,
        val sizeBytes: Long
    )

    companion object {
        /**
         * onActivityResult claims every result carrying this request code.
         */
        const val PREPARE_FONT_FILE_INTENT_REQUEST_CODE = 5404
        private const val RESTART_ALARM_REQUEST_CODE = 15476

        // Values stored under the font type preference
        private const val FONT_TYPE_ANDROID = 0
        /**
         * These ints are persisted under the font type key, so changing one would reinterpret
         * stored choices.
         */
        private const val FONT_TYPE_CUSTOM = 1
        private const val FONT_TYPE_INTER = 2
        private const val FONT_TYPE_OPEN_DYSLEXIC = 3
    }
}
