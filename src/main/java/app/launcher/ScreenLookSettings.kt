/*
 * Builds the nested look-and-feel preference screen and keeps its summaries in step with stored
 * settings. buildScreen creates every entry, wires click and change handlers that open pickers,
 * dialogs or activities, and then fills the initial summaries. onSharedPreferenceChanged later
 * refreshes those summaries and reports affected keys through changedKeys, always setting the
 * pending flag before calling update. The lateinit preferences are assigned only in buildScreen,
 * so buildScreen must run before the update methods or onSharedPreferenceChanged read them.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import kotlinx.coroutines.launch

class ScreenLookSettings(host: ActionHost) : BasePreference(host, "KEY_SCREEN_LOOK") {

    /**
     * Assigned in buildScreen; reading any of these lateinit fields before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backgroundColorPref: Preference
    lateinit var textColorPref: Preference
    lateinit var iconPackPref: Preference
    lateinit var fontPref: Preference
    /**
     * Stays null below SdkLevels.atLeastO because the shape entry is never created there, so the
     * ICON_SHAPE branch skips its summary refresh through the safe call.
     */
    var iconShapePref: Preference? = null
    /**
     * Every report sets pending to true before passing the key to update, both here and in the
     * change listener.
     */
    @JvmField
    val changedKeys = ChangeNotifier<String>()

    /**
     * Wraps the given screen and parameters in a LookSettingsScreen without reading any of the
     * preference fields.
     */
    override fun createScreen(screen: ResultProvider,
                                      listener: SettingsItem.ScreenParams): SettingsItem {
        return LookSettingsScreen(screen, listener)
    }

    override fun buildScreen(builder: PreferenceScreen.Builder): PreferenceScreen {
        // A child builder under this object's key holds all entries; it is built and attached to
        // the parent builder only at the end.
        val prefBuilder = PreferenceScreen.Builder(builder.context, key)

        prefBuilder.setTitle(R.string.pref_experiment)
        prefBuilder.setSummary(R.string.summary_experiment)
        prefBuilder.setIcon(R.drawable.ic_log)
        prefBuilder.divider = false

        iconPackPref = Preference("KEY_ICON_PACK").apply {
            setTitle(R.string.pref_icon_pack)
            setIcon(R.drawable.ic_keep)
            setOnClickListener { _, holder -> host.iconPackHelper.showPackPicker(holder.itemView); false }
            prefBuilder.addPreference(this)
        }

        if (SdkLevels.atLeastO) {
            iconShapePref = Preference("KEY_ICON_SHAPE").apply {
                setTitle(R.string.pref_icon_shape)
                val shapeManager = host.shapeManager
                // The summary is read once at build time, and the ICON_SHAPE branch of
                // onSharedPreferenceChanged refreshes it later.
                setSummary(shapeManager.getShapeNameResId(shapeManager.getIconShape()))
                setIcon(R.drawable.ic_tune)
                setOnClickListener { _, _ ->
                    host.run {
                        dialogManager.show(IconShapeDialog(this.shapeManager, this))
                    }
                    false
                }
                prefBuilder.addPreference(this)
            }
        }

        // The entry count is fixed at six, and NullLabelMapper gives each entry a blank label, so
        // the list shows no text per size.
        val sizeType = ListPreference("dralalio.launcher.key.ICON_SIZE_TYPE").apply {
            setTitle(R.string.pref_icon_size)
            setIcon(R.drawable.ic_switch)
            entriesRes = -1
            entriesCount = 6
            defaultValue = host.context.resources.getInteger(R.integer.default_icon_size_index)
            setEntriesFormatter(NullLabelMapper)
            // The pixel size must be computed before the density bucket, because iconDpi is
            // derived from the new iconSizePx. The shape is then reapplied with reload, and a
            // coroutine asks the status bar host to recreate the home activity. Returning true
            // accepts the new value.
            setOnChangeListener { _, _, value ->
                host.apply {
                    with(shapeManager) {
                        iconSizePx = getIconSizePixels(value)
                        iconDpi = AdaptiveIconShapeManager.getDensityBucket(iconSizePx)
                        // The qualified host is needed here because inside with(shapeManager) the
                        // plain this refers to the shape manager.
                        applyShape(this@ScreenLookSettings.host, reload = true)
                    }
                    launch {
                        statusBarHost.send(RestartAction.RECREATE_HOME_ACTIVITY)
                    }
                    changedKeys.pending.set(true)
                    changedKeys.update("dralalio.launcher.key.ICON_SIZE_TYPE")
                    Analytics.logEvent(analytics, "pref_icon_size")
                }
                true
            }
            prefBuilder.addPreference(this)
        }

        fontPref = Preference("KEY_CHANGE_FONT").apply {
            setTitle(R.string.pref_change_font)
            setIcon(R.drawable.ic_edit)
            setSummary(host.fontHelper.fontName)
            setOnClickListener { _, _ -> host.apply { fontHelper.openFontPicker(this) }; false }
            prefBuilder.addPreference(this)
        }

        Preference("KEY_CHANGE_WALLPAPER").apply {
            setTitle(R.string.pref_wallpaper)
            setIcon(R.drawable.ic_event)
            setOnClickListener { _, holder ->
                val view = holder.itemView
                Analytics.logEvent(host.analytics, "menu_open_wallpaper")
                host.settings.apply {
                    when {
                        // On N and later, when the wallpaper manager reports that setting a
                        // wallpaper is not allowed, only a toast is shown and no intent is built.
                        SdkLevels.atLeastN && !wallpaperManager.isSetWallpaperAllowed ->
                            context.showToast(R.string.error_unknown, context, 0)

                        else -> {
                            val intent = Intent(Intent.ACTION_SET_WALLPAPER)
                                    .putExtra("com.android.launcher3.WALLPAPER_OFFSET", if (WallpaperOffset.enabled) 1 else 0)
                                    .putExtra("com.android.launcher3.WALLPAPER_FLAVOR", "focus_wallpaper")

                            // Use the configured wallpaper picker only if it is installed and enabled
                            val pickerPackage = context.getString(R.string.wallpaper_picker_package)
                            // With an empty package name, or when getApplicationInfo throws
                            // NameNotFoundException and enabled stays false, the intent keeps no
                            // package and the system resolves any matching picker.
                            if (pickerPackage.isNotEmpty()) {
                                val packageManager = context.packageManager
                                var enabled = false
                                try {
                                    enabled = packageManager.getApplicationInfo(pickerPackage, 0).enabled
                                } catch (e: PackageManager.NameNotFoundException) {
                                }
                                if (enabled) {
                                    intent.setPackage(pickerPackage)
                                }
                            }

                            val context = context
                            intent.prepareLaunchIntent(false, 1, view)
                            // makeOptions can return null, and defaultOptions then supplies the
                            // launch options.
                            val options = ActivityOptionsHelper.makeOptions(view)
                                    ?: ActivityOptionsHelper.defaultOptions(context)
                            // ActivityNotFoundException must be caught before the general
                            // Exception so that a missing handler gets the specific toast; any
                            // other failure is passed to showError together with the exception.
                            try {
                                context.startActivity(intent, options)
                            } catch (e: ActivityNotFoundException) {
                                context.showToast(R.string.error_no_app, context, 0)
                            } catch (e: Exception) {
                                context.showError(R.string.error_unknown, context, 0, e, null)
                            }
                        }
                    }
                }
                false
            }
            prefBuilder.addPreference(this)
        }

        Preference("KEY_WALLPAPER_FOLDER").apply {
            setTitle(R.string.pref_wallpaper_folder)
            setOnClickListener { _, holder ->
                val view = holder.itemView
                // Uses the settings object's own context explicitly rather than anything reachable
                // from the Preference receiver of apply.
                val context = this@ScreenLookSettings.context
                val url = context.getString(R.string.url_focus_wallpaper)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.prepareLaunchIntent(false, 1, view)
                val options = ActivityOptionsHelper.makeOptions(view)
                        ?: ActivityOptionsHelper.defaultOptions(context)
                try {
                    context.startActivity(intent, options)
                } catch (e: ActivityNotFoundException) {
                    context.showToast(R.string.error_no_app, context, 0)
                } catch (e: Exception) {
                    context.showError(R.string.error_unknown, context, 0, e, null)
                }
                // Reached after every launch attempt, because both catch blocks handle the failure
                // without rethrowing.
                Analytics.logEvent(host.analytics, "pref_wp_folder")
                false
            }
            prefBuilder.addPreference(this)
        }

        SwitchPreference("dralalio.launcher.key.HIDE_STATUS_BAR").apply {
            setTitle(R.string.pref_hide_statusbar)
            attachExplanation(this, R.string.pref_hide_statusbar, 0, null)
            prefBuilder.addPreference(this)
        }

        SwitchPreference("dralalio.launcher.key.HIDE_SCROLLBAR_IN_HOME").apply {
            setTitle(R.string.pref_hide_scrollbar)
            setSummary(R.string.summary_hide_scrollbar)
            prefBuilder.addPreference(this)
        }

        SwitchPreference("dralalio.launcher.key.HIDE_DESKTOP_LABELS").apply {
            setTitle(R.string.pref_hide_labels)
            setSummary(R.string.summary_hide_labels)
            // The change is reported from the click handler because onSharedPreferenceChanged has
            // no case for this key.
            setOnClickListener { _, _ ->
                changedKeys.pending.set(true)
                changedKeys.update("dralalio.launcher.key.HIDE_DESKTOP_LABELS")
                false
            }
            prefBuilder.addPreference(this)
        }

        backgroundColorPref = Preference("KEY_BACKGROUND_COLOR_MODE").apply {
            setTitle(R.string.pref_title_theme)
            setOnClickListener { _, _ ->
                val settings = host.settings
                // The current colour mode is read at click time and passed to the dialog, so it
                // reflects any change made since the screen was built.
                val mode = settings.colorMode()
                settings.launcher.dialogManager.show(ColorDialog(settings, mode))
                false
            }
            prefBuilder.addPreference(this)
        }

        textColorPref = Preference("KEY_TEXT_COLOR_MODE").apply {
            setTitle(R.string.pref_text_color)
            setOnClickListener { _, _ ->
                host.settings.run {
                    val mode = darkTextMode
                    launcher.dialogManager.show(TextColorDialog(this, mode))
                }
                false
            }
            prefBuilder.addPreference(this)
        }

        // These calls come after every lateinit preference is assigned, because each one reads
        // those fields.
        updateIconPackSummary()
        updateDarkThemeSummary()
        updateTextColorSummary()

        val screen = prefBuilder.build()
        builder.addPreference(screen)
        return screen
    }

    /**
     * A null key or any key not listed below matches no branch and does nothing. The three font
     * keys are all reported as FONT_TYPE. The two dark-background keys only refresh the summary
     * and notify nothing. ICON_PACK_LABEL only refreshes the summary, while ICON_PACK_PACKAGE only
     * notifies.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        when (key) {
            "dralalio.launcher.key.CUSTOM_FONT_FILE_NAME",
            "dralalio.launcher.key.CUSTOM_FONT_USE_HYBRID_MODE",
            "dralalio.launcher.key.FONT_TYPE" -> {
                fontPref.setSummary(host.fontHelper.fontName)
                changedKeys.pending.set(true)
                changedKeys.update("dralalio.launcher.key.FONT_TYPE")
            }
            "dralalio.launcher.key.DARK_BACKGROUND_MODE",
            "dralalio.launcher.key.USE_BLACK_AS_DARK_THEME" -> updateDarkThemeSummary()

            "dralalio.launcher.key.DARK_TEXT_MODE" -> {
                updateTextColorSummary()
                changedKeys.pending.set(true)
                changedKeys.update("dralalio.launcher.key.DARK_TEXT_MODE")
            }

            "dralalio.launcher.key.ICON_SHAPE" -> {
                val shapeManager = host.shapeManager
                iconShapePref?.apply {
                        setSummary(shapeManager.getShapeNameResId(shapeManager.getIconShape()))
                    notifyChanged()
                }

                // Unlike the other branches, which report synchronously, the ICON_SHAPE report
                // runs inside a coroutine started on the host.
                host.launch {
                    changedKeys.pending.set(true)
                    changedKeys.update("dralalio.launcher.key.ICON_SHAPE")
                }
            }

            "dralalio.launcher.key.ICON_PACK_LABEL" -> updateIconPackSummary()
            "dralalio.launcher.key.ICON_PACK_PACKAGE" -> {
                changedKeys.pending.set(true)
                changedKeys.update("dralalio.launcher.key.ICON_PACK_PACKAGE")
            }
        }
    }

    /**
     * A missing ICON_PACK_LABEL (null) falls back to the original_pack string. notifyChanged is
     * called after setSummary so the entry picks up the new text.
     */
    fun updateIconPackSummary() {
        iconPackPref.run {
            val iconPackHelper = host.iconPackHelper
            val label = iconPackHelper.host.preferences
                    .getString("dralalio.launcher.key.ICON_PACK_LABEL", null)
            setSummary(label
                    ?: iconPackHelper.context.getString(R.string.original_pack))
            notifyChanged()
        }
    }

    fun updateTextColorSummary() {
        textColorPref.setSummary(
            with(host.settings) {
                val mode: Int = darkTextMode
                getDarkTextColorDescription(mode)
            }
        )
        textColorPref.notifyChanged()
    }

    /**
     * When darkTheme is true, the mode summary and the black_theme text are combined through the
     * summary_text_color format. For example, with a mode summary S the result is that format
     * applied to S and the black-theme text; otherwise S is used unchanged.
     */
    fun updateDarkThemeSummary() {
        backgroundColorPref.setSummary(
                host.settings.run {
                    val dark = darkTheme
                    val summary = summaryFor(colorMode())
                    if (dark) context.getString(R.string.summary_text_color, summary, context.getText(R.string.black_theme))
                    else summary
                }
        )
        backgroundColorPref.notifyChanged()
    }

    /**
     * Returns a constant key that differs from the KEY_SCREEN_LOOK key passed to the base class.
     */
    override fun getScreenKey(): String {
        return "pref_screen_look"
    }

    /**
     * Returns an empty string for every index, whatever the value.
     */
    private object NullLabelMapper : (Int) -> CharSequence {
        override fun invoke(index: Int): CharSequence {
            return ""
        }
    }
}
