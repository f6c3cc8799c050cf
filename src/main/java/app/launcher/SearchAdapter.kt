/*
 * Runs the home screen's search bar. It copies an observed search-bar state into an EditText,
 * slides the bar's container in and out, and passes typed text to whichever search handler is
 * active. Each emission of the observer in init sets the text, the enabled state, visibility,
 * focus and a collapse threshold. A non-null threshold registers this object as a scroll listener
 * on list, so scrolling can collapse the bar. visible and collapsed together decide what
 * updateVisibility does. The IME action either runs a slash-prefixed command (SEARCH mode only) or
 * opens the first non-header result.
 */
package app.launcher

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.CoroutineHelper as CoroutineLauncher
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.widget.WidgetManager
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers

/**
 * Extends OnScrollListener so that it can add itself to list while a collapse threshold is set and
 * remove itself when the threshold is cleared.
 */
class SearchAdapter(val activity: HomeActivity, val searchHost: ActionHost, val list: RecyclerView): RecyclerView.OnScrollListener() {

    /**
     * requireViewById throws if the id is missing, and rootLayout must already be non-null when
     * this object is built.
     */
    val container: View = activity.rootLayout!!.requireViewById(R.id.searchContainer)
    val searchInput: AppCompatEditText = activity.rootLayout!!.requireViewById(R.id.searchInput)
    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first access must not race across threads.
     * It is first read inside the IME action callback, when a slash command runs.
     */
    val results: Lazy<SearchState> = lazy(LazyThreadSafetyMode.NONE) { SearchState(activity, searchHost) }
    /**
     * Mirrors whether the last observed bar was non-null. The observer compares against it so that
     * it animates only on null/non-null transitions.
     */
    var visible: Boolean = false
    /**
     * Adapter position below which the bar collapses. Null turns collapsing off.
     */
    var threshold: Int? = null
    /**
     * Last result of updateThreshold. While true, updateVisibility takes the hide path even if
     * visible is true.
     */
    var collapsed: Boolean = false

    init {
        // The font must already be loaded, or the !! throws during construction.
        searchInput.typeface = searchHost.fontManager.font!!.getTypeface(true, false)

        searchHost.uiState.searchBar.observe(activity, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                // Emissions must be a SearchResult or null. Any other type throws
                // ClassCastException here.
                val bar = value as SearchResult?

                if (bar != null) {
                    // For an editable bar the text is replaced only when it differs. setText moves
                    // the cursor and fires the TextWatcher below, which would rerun the search for
                    // the same query.
                    if (bar.editable) {
                        if (searchInput.text?.toString() != bar.text) {
                            searchInput.setText(bar.text)
                        }
                    } else {
                        // A non-editable bar always overwrites the field.
                        searchInput.setText(bar.text)
                    }
                }

                // A null bar disables the input as well as hiding the bar.
                searchInput.isEnabled = bar?.editable ?: false

                // Only a change between null and non-null triggers updateVisibility. Two non-null
                // bars in a row with different text do not replay the slide-in animation.
                if ((bar != null) != visible) {
                    visible = bar != null
                    updateVisibility()
                }

                // Focus and the soft keyboard are requested only when the field is not already
                // focused, so repeated emissions do not keep reshowing the keyboard.
                if (bar?.editable == true && !searchInput.hasFocus()) {
                    searchInput.requestFocus()
                    activity.getInputMethodManager().showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
                }

                // Every emission overwrites the threshold, so a bar without one turns collapsing
                // off.
                threshold = bar?.collapseThreshold

                threshold?.let {
                    // Removing before adding keeps exactly one registration. RecyclerView stores
                    // listeners in a list, so adding twice would call onScrolled twice per scroll.
                    list.removeOnScrollListener(this@SearchAdapter); list.addOnScrollListener(this@SearchAdapter)
                    // The collapse state is re-evaluated at once rather than waiting for the first
                    // scroll.
                    updateThreshold()
                } ?: run {
                    list.removeOnScrollListener(this@SearchAdapter)
                    // With threshold null, updateThreshold resets collapsed to false, which can
                    // bring a collapsed bar back.
                    updateThreshold()
                }
            }
        })

        // updateSearchFocus runs in two cases: the field gains focus while a dialog is shown, or
        // the field loses focus with no dialog shown and empty text. Losing focus while text
        // remains does nothing.
        searchInput.setOnFocusChangeListener { _, hasFocus ->
            val hasSuggestions = searchHost.dialogManager.isDialogShown()

            if ((hasFocus && hasSuggestions) || (!hasFocus && !hasSuggestions && searchInput.text.isNullOrEmpty())) {
                activity.updateSearchFocus()
            }
        }

        // The lambda runs when the keyboard reports action code 3 for this field.
        EditTextUtils.onImeAction(searchInput, 3) {
            // A null text is treated as an empty query.
            val searchQuery = searchInput.text?.toString() ?: ""

            // Slash commands are checked only in SEARCH mode. In any other mode, or for an unknown
            // command, control falls through to opening the first result.
            if (searchHost.searchManager.currentMode() == SearchMode.SEARCH) {
                // a query starting with '/' is a hidden command
                if (!TextUtils.isEmpty(searchQuery) && searchQuery[0] == '/') {
                    val results = this@SearchAdapter.results.value
                    // The text after the slash is lowercased with Locale.ROOT and all whitespace
                    // is stripped. For example, "/Re Size.4.5" becomes "resize.4.5", so spacing
                    // and case never matter.
                    val commandName = searchQuery.substring(1).lowercase(Locale.ROOT).replace(Pattern.compile("\\s+").toRegex(), "")

                    // Dotted commands use the first segment as the key and the rest as arguments.
                    // split keeps empty segments, so "fab." gives ["fab", ""].
                    val completed = if (commandName.contains(".")) {
                        val commandNameSplit = commandName.split(".")
                        val commandNameSplitKey = commandNameSplit[0]

                        when (commandNameSplitKey) {
                            "fab" -> {
                                // "fab.xy" stores "xy" and sets the icon type to 3. "fab." stores
                                // an empty string. "fab.a.b" has three segments, so it returns
                                // false.
                                if (commandNameSplit.size == 2) {
                                    val customChars = commandNameSplit[1]
                                    results.app.prefs.edit()
                                        .putString("dralalio.launcher.key.FAB_CUSTOM_CHARACTERS", customChars)
                                        .putInt("dralalio.launcher.key.FAB_ICON_TYPE", 3)
                                        .apply()
                                    true
                                } else {
                                    false
                                }
                            }
                            "resize" -> {
                                // "resize.4.5" sets the drawer column count to 4 and passes 5 to
                                // the selected item if it is a WidgetSizer. A non-integer segment
                                // makes the command return false.
                                if (commandNameSplit.size == 3) {
                                    val hCount = commandNameSplit[1].toIntOrNull()

                                    if (hCount != null) {
                                        val vCount = commandNameSplit[2].toIntOrNull()

                                        if (vCount != null) {
                                            results.app.appDrawerSettings.columnCount = hCount
                                            results.app.appDrawerSettings.update()

                                            (results.app.popupManager.selectedItem.get() as? WidgetSizer)?.apply {
                                                changeHomeScreenColumnCount(vCount)
                                                // The new size is saved by a SaveWidgetSizeTask
                                                // launched on Dispatchers.IO.
                                                CoroutineLauncher.launch(results.app, Dispatchers.IO, 0, SaveWidgetSizeTask(this, null), 2, null)
                                            }

                                            true
                                        } else {
                                            false
                                        }
                                    } else {
                                        false
                                    }
                                } else {
                                    false
                                }
                            }
                            "resizex" -> {
                                // Accepts "resizex.3" or "resizex.3.l". Any third segment other
                                // than "l" counts as not left-handed.
                                if (commandNameSplit.size in 2..3) {
                                    val leftHanded = commandNameSplit.size == 3 && commandNameSplit[2] == "l"

                                    val hCount = commandNameSplit[1].toIntOrNull()

                                    if (hCount != null) {
                                        (results.app.popupManager.selectedItem.get() as? WidgetSizer)?.apply {
                                            // Sets or clears bit 0x40 of featureFlags and leaves
                                            // the other bits alone. With flags 0x01, "resizex.3.l"
                                            // passes 0x41 and "resizex.3" passes 0x01, each with
                                            // hCount 3.
                                            results.app.widgetManager.updateItem(this, null, if (leftHanded) {
                                                featureFlags or 0x40
                                            } else {
                                                featureFlags and 0x40.inv()
                                            }, hCount)
                                        }
                                        true
                                    } else {
                                        false
                                    }
                                } else {
                                    false
                                }
                            }
                            else -> false
                        }
                    } else {
                        // Commands without a dot are matched on the whole normalized name.
                        when (commandName) {
                            "demo" -> {
                                val demo = results.app.demoController()
                                // takeIf keeps the SDK-derived value only when demoMode is
                                // currently null. Otherwise it yields null, so repeating the
                                // command switches demo mode between on and off.
                                demo.demoMode = when {
                                    SdkLevels.atLeastQ -> 10
                                    SdkLevels.atLeastP -> 9
                                    SdkLevels.atLeastO -> 8
                                    SdkLevels.atLeastN -> 7
                                    SdkLevels.atLeastM -> 6
                                    else -> 5
                                }.takeIf { demo.demoMode == null }
                                // refresh runs after both transitions so that the change shows on
                                // screen.
                                demo.refresh()
                                true
                            }
                            "rate" -> {
                                RatingManager.showRatingDialog(results.app.ratingManager, null, true, 1)
                                true
                            }
                            "removepopupwidgets" -> {
                                with(results.app.popupManager) {
                                    CoroutineLauncher.launch(scope, null, 0, RemovePopupWidgetsTask(this, null), 3, null)
                                }
                                true
                            }
                            "pro0" -> {
                                results.app.purchaseManager.apply {
                                    // Flips proOverride, then calls updateState so the new value
                                    // is applied.
                                    proOverride = !proOverride
                                    updateState(null, 1)
                                }
                                true
                            }
                            "googlequicksearch" -> {
                                // The !! throws if no search bar handler exists.
                                results.app.searchManager.searchBarHandler!!.let { searchHandler ->
                                    val numColumns = FabAction(searchHandler.app, 4)
                                    // Sets the secondary fab action to a FabAction built with the
                                    // value 4.
                                    searchHandler.app.popupManager.secondaryFabAction.set(numColumns)
                                }
                                true
                            }
                            "resetfabactions" -> {
                                with(results.app.popupManager) {
                                    // Both fab actions are set to null.
                                    primaryFabAction.set(null)
                                    secondaryFabAction.set(null)
                                }

                                true
                            }
                            "reiniticons" -> {
                                // The two icon commands differ only in the ReloadScope passed. The
                                // instance is not kept.
                                IconReloader(results.app, IconReloader.ReloadScope.ALL_ICONS)
                                true
                            }
                            "ba" -> {
                                IconReloader(results.app, IconReloader.ReloadScope.APP_ALL_PROPERTIES)
                                true
                            }
                            "reinitnotifications" -> {
                                // A null instance means the notification listener service is not
                                // running, so a toast is shown instead of reloading.
                                val listener = NotificationListener.instance
                                if (listener != null) {
                                    listener.reload()
                                } else {
                                    val context = results.app.context
                                    context.showToast(R.string.notification_listener_not_running, context, 0)
                                }
                                true
                            }
                            "notifications" -> {
                                results.app.notificationManager.helper().apply {
                                    // The !! throws if the helper has no notification source.
                                    val source = notificationSource!!
                                    // A summary is built only while the listener service instance
                                    // exists.
                                    val notificationHandler = NotificationListener.instance?.let { service ->
                                        NotificationSummary(source.app.context, service)
                                    }

                                    if (notificationHandler == null) {
                                        context.showToast(R.string.notification_listener_not_running, context, 0)
                                    } else {
                                        // Shows the summary text in a MessageDialog.
                                        app.dialogManager.show(MessageDialog(context.getText(R.string.settings_item_notifications_clear_messages), notificationHandler.text))
                                    }
                                }
                                true
                            }
                            "restorepurchases" -> {
                                with(results.app.purchaseManager) {
                                    // The four purchase commands each launch their task on the
                                    // purchase manager's own scope. The two ignore commands differ
                                    // only in the boolean passed to IgnorePurchasesTask.
                                    CoroutineLauncher.launch(scope, null, 0, RestorePurchasesTask(this, null), 3, null)
                                }
                                true
                            }
                            "ignoreallpurchases" -> {
                                with(results.app.purchaseManager) {
                                    CoroutineLauncher.launch(scope, null, 0, IgnorePurchasesTask(this, false, null), 3, null)
                                }
                                true
                            }
                            "ignoreinvalidpurchases" -> {
                                with(results.app.purchaseManager) {
                                    CoroutineLauncher.launch(scope, null, 0, IgnorePurchasesTask(this, true, null), 3, null)
                                }
                                true
                            }
                            "refreshpurchases" -> {
                                with(results.app.purchaseManager) {
                                    CoroutineLauncher.launch(scope, null, 0, RefreshPurchasesTask(this, null), 3, null)
                                }
                                true
                            }
                            "uploadicons" -> {
                                // Passes the activity, not the app, to the uploader.
                                IconUploader.upload(results.activity, true)
                                true
                            }
                            "clearlocation" -> {
                                results.app.locationManager.clearSavedLocation()
                                true
                            }
                            "onboarding" -> {
                                ConfirmPrompt(results.app, true)
                                true
                            }
                            "installationtoken" -> {
                                // getToken(true) completes asynchronously, and TokenDialogListener
                                // receives the result.
                                InstallationIdProvider.getInstance().getToken(true).addOnCompleteListener(TokenDialogListener(results))
                                true
                            }
                            "analyticsid" -> {
                                // Launched on the activity rather than the app.
                                CoroutineLauncher.launch(results.activity, null, 0, ShowAnalyticsIdTask(results, null), 3, null)
                                true
                            }
                            "legacycalendar" -> {
                                // Toggles the stored boolean. A missing key reads as false, so the
                                // first use turns it on.
                                val enabled = results.app.prefs.getBoolean("dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY", false)
                                results.app.prefs.edit().putBoolean("dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY", !enabled).apply()
                                true
                            }
                            "presshometosearch" -> {
                                // Same toggle pattern as the calendar command, for a different
                                // key.
                                val enabled = results.app.prefs.getBoolean("dralalio.launcher.key.PRESS_HOME_TO_SEARCH", false)
                                results.app.prefs.edit().putBoolean("dralalio.launcher.key.PRESS_HOME_TO_SEARCH", !enabled).apply()
                                true
                            }
                            "localeen" -> {
                                val sp = results.app.prefs
                                val current = sp.getString("dralalio.launcher.key.FORCED_LOCALE", null)
                                // Switches the forced locale between the US language tag and null.
                                // In SharedPreferences, putString with null removes the key, so
                                // "/localeen" twice leaves no forced locale.
                                sp.edit().putString("dralalio.launcher.key.FORCED_LOCALE", if (current == null) Locale.US.toLanguageTag() else null).apply()

                                // The new locale is applied by ApplyLocaleTask after the
                                // preference write is queued.
                                CoroutineLauncher.launch(results.app, null, 0, ApplyLocaleTask(results, null), 3, null)
                                true
                            }
                            "ibims1toolbar" -> {
                                results.app.searchManager.toolbarHandler!!.let { toolbarHandler ->
                                    toolbarHandler.toolbarEnabled = !toolbarHandler.toolbarEnabled
                                    toolbarHandler.background = if (toolbarHandler.toolbarEnabled) null else ResourceDrawable(toolbarHandler.app.context, 2131230991)
                                    // The new state is saved under KEY_TOOLBAR, and the UI state
                                    // is then refreshed for this handler.
                                    toolbarHandler.app.prefs.edit().putBoolean("KEY_TOOLBAR", toolbarHandler.toolbarEnabled).apply()
                                    toolbarHandler.app.uiState.refresh(toolbarHandler)
                                }
                                true
                            }
                            "niagarabutton" -> {
                                // Available only to pro users; others get ProRequiredDialog. Both
                                // keys receive the same value: the inverse of the handler's
                                // current button flag.
                                if (results.app.purchaseManager.currentState().isPro) {
                                    val sp = results.app.prefs
                                    val enabled = !results.app.searchManager.searchBarHandler!!.replaceGoogleButton
                                    sp.edit().apply {
                                        putBoolean("dralalio.launcher.key.REPLACE_GOOGLE_WITH_NIAGARA_BUTTON", enabled)
                                        putBoolean("dralalio.launcher.key.GOOGLE_BUTTON", enabled)
                                    }.apply()
                                } else {
                                    results.app.dialogManager.show(ProRequiredDialog(results))
                                }
                                true
                            }
                            "mydeviceisrooted" -> {
                                results.app.lockScreenManager.let {
                                    // Inverts the manager's current workaround flag and saves it
                                    // to the manager's own preferences.
                                    val enabled = !it.useLockScreenWorkaround
                                    it.preferences.edit().putBoolean("dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", enabled).apply()
                                }
                                true
                            }
                            "suppresssetlauncherprompt" -> {
                                results.app.launcherPromptManager.let {
                                    // Inverts the stored suppress flag, defaulting to false.
                                    // requestDefaultLauncher runs whichever value was written.
                                    val enabled = !it.host.prefs.getBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", false)
                                    it.host.prefs.putBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", enabled)
                                    results.app.launcherPromptManager.requestDefaultLauncher()
                                }
                                true
                            }
                            "dumpusage" -> {
                                // The usage dump runs as a task launched on the app.
                                CoroutineLauncher.launch(results.app, null, 0, DumpUsageTask(results.app, null), 3, null)
                                true
                            }
                            "dumpne" -> {
                                results.app.notificationManager.helper().let {
                                    // Launched on the helper's app with the helper itself as the
                                    // task target.
                                    CoroutineLauncher.launch(it.app, null, 0, DumpNotificationEntriesTask(it, null), 3, null)
                                }
                                true
                            }
                            "orders" -> {
                                // Both the purchase manager and the activity are passed, and the
                                // task runs on the purchase manager's scope.
                                results.app.purchaseManager.let { purchaseHandler ->
                                    CoroutineLauncher.launch(purchaseHandler.scope, null, 0, ShowOrdersTask(purchaseHandler, results.activity, null), 3, null)
                                }

                                true
                            }
                            "2020" -> {
                                // Starts YearReportLoader with the app.
                                results.app.let { homeActivity ->
                                    YearReportLoader.launch(homeActivity)
                                }
                                true
                            }
                            "screenshot" -> {
                                // Builds a ScreenshotSaver for the activity.
                                ScreenshotSaver(results.activity)
                                true
                            }
                            else -> {
                                false
                            }
                        }
                    }

                    // On success, clears the search and shows a short toast, then returns so the
                    // first-result step below is skipped. Unknown or malformed commands reach that
                    // step with the command text as the query.
                    if (completed) {
                        with(results.app.searchManager) {
                            clear()
                        }

                        Toast.makeText(results.activity, "\uD83D\uDCA1", Toast.LENGTH_SHORT).show()
                        return@onImeAction
                    }
                }

                // searchPanel must be non-null here, or the !! throws.
                val searchPanel = activity.searchPanel!!
                // open the first result that is not a header
                for (index in searchHost.searchManager.decorations.items.withIndex()) {
                    val decorator = index.value
                    // The loop breaks at the first non-header entry even when its view holder is
                    // not bound. findViewHolderForAdapterPosition returns null then, so nothing
                    // opens and no later entry is tried.
                    if (decorator !is HeaderResult) {
                        (searchPanel.recyclerView.findViewHolderForAdapterPosition(index.index) as? SearchResults.ResultViewHolder)?.let { match ->
                            decorator.open(match, match.content)
                        }
                        break
                    }
                }
            }
        }

        // Every edit, including setText from the observer above, passes through this watcher.
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable) {
                val query = editable.toString()

                // Edits that arrive after the activity is destroyed are dropped before any handler
                // is touched.
                if (activity.isDestroyed) {
                    return
                }

                // With no active handler, typing has no search effect.
                searchHost.searchManager.activeHandler?.apply {
                    when (type) {
                        SearchMode.FILTER -> {
                            // FILTER mode assumes a FilterSearchHandler. Any other type throws
                            // ClassCastException.
                            with(this as FilterSearchHandler) {
                                // The prior text is captured before searchText is overwritten and
                                // update() runs.
                                previousSearchText = searchText
                                searchText = query
                                update()
                            }
                        }
                        SearchMode.SEARCH -> {
                            // SEARCH mode assumes an AsyncSearchHandler.
                            with(this as AsyncSearchHandler) {
                                searchText = query
                                // A new SearchTask is built for every keystroke with the current
                                // query and the handler's source, result list, matcher and
                                // callback.
                                SearchTask(app, this, config.itemSource, resultList, matcher, query, resultCallback)
                            }
                        }
                    }
                }
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * The activity is notified first, on every call, before any animation starts.
     */
    fun updateVisibility() {
        activity.onSearchBarVisibilityChanged()

        if (visible && !collapsed) {
            // Slides down from one container-bottom above its place. With bottom 120 px, it starts
            // at y -120 and ends at 0 over 300 ms, with deceleration.
            TranslateAnimation(0F, 0F, -container.bottom.toFloat(), 0F).apply {
                duration = 300
                interpolator = ActivityOptionsHelper.decelerate
            }.let {
                container.startAnimation(it)
                // Visibility is set as the animation starts, so the slide is seen from its first
                // frame.
                container.visibility = View.VISIBLE
                searchInput.visibility = View.VISIBLE
            }
        } else if (container.visibility == View.VISIBLE) {
            // Slides up by the container's bottom over 250 ms, with acceleration.
            TranslateAnimation(0F, 0F, 0F, -container.bottom.toFloat()).apply {
                duration = 250
                interpolator = ActivityOptionsHelper.accelerate
                setAnimationListener(object : NoOpAnimationListener() {
                    override fun onAnimationEnd(animation: Animation?) {
                        if (!activity.isDestroyed) {
                            // INVISIBLE keeps the container's layout space. The check skips the
                            // view update if the activity was destroyed during the animation.
                            container.visibility = View.INVISIBLE
                        }
                    }
                })
            }.also {
                container.startAnimation(it)
            }
        }
    }

    /**
     * Registered only while a threshold is set, so scrolling re-evaluates the collapse state.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        updateThreshold()
    }

    fun updateThreshold() {
        // Requires a LinearLayoutManager, or the cast throws. With threshold 3, a first visible
        // position of 1 collapses the bar and 5 expands it. An empty list reports -1, which also
        // collapses it.
        val shouldCollapse = threshold?.toInt()?.let { _threshold ->
            (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() < _threshold
        } ?: false

        //trigger update only if necessary
        if (shouldCollapse != collapsed) {
            // collapsed is stored before updateVisibility because that method reads it to choose
            // between showing and hiding.
            collapsed = shouldCollapse
            updateVisibility()
        }
    }
}
