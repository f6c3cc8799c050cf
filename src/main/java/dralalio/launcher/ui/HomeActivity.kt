/*
 * Runs the launcher's home screen. It inflates the home layout, publishes itself and its root view
 * on the shared components, and feeds the list's height, insets and scroll offset into the shared
 * scroll metrics. One RecyclerScrollbarController serves the scrollbar, the search panel and
 * scrolling, and is reached through three fields. Look preferences are applied at creation and
 * again whenever one of LOOK_KEYS changes. onDestroy removes the preference listener and the
 * scrollbar's metrics listener, and clears the shared references only if they still point to this
 * activity.
 */
package dralalio.launcher.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.ActionHost
import app.launcher.BaseActivity
import app.launcher.HomeLayoutHolder
import app.launcher.RecyclerScrollbarController
import app.launcher.SearchAdapter
import app.launcher.ViewFactory
import app.launcher.observeFlags
import dralalio.launcher.R
import kotlinx.coroutines.launch

// The home screen: the MAIN/HOME activity that shows the launcher's list.
class HomeActivity : BaseActivity() {
    lateinit var actionContext: ActionHost
    @JvmField var scrollbar: RecyclerScrollbarController? = null
    lateinit var scrollbarController: RecyclerScrollbarController
    @JvmField var searchPanel: RecyclerScrollbarController? = null
    @JvmField var rootLayout: ViewGroup? = null
    override lateinit var container: ViewGroup
    @JvmField var listener: HomeLayoutHolder? = null
    @JvmField val screenState = ScreenState()

    class ScreenState {
        @JvmField var isTransitioning = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // As in SettingsActivity, before super.onCreate: text views are CustomTextViews, in the app's font.
        LayoutInflater.from(this).factory2 = ViewFactory(this)
        super.onCreate(savedInstanceState)
        // Set after super.onCreate but before setContentView, so the inflated views take the dark
        // or light theme.
        setTheme(if (components.settings.darkTheme) R.style.AppTheme_Dark else R.style.AppTheme)
        setContentView(R.layout.activity_home)
        actionContext = components
        rootLayout = findViewById(R.id.rootLayout)
        container = requireViewById(R.id.container)
        listener = HomeLayoutHolder(requireViewById(R.id.quick_reply_root), components.replyStatus)
        components.activity = this
        components.rootView = rootLayout
        components.view = rootLayout
        val list = requireViewById<RecyclerView>(R.id.recyclerView)
        val controller = RecyclerScrollbarController(components, list, findViewById(R.id.scrollbar), findViewById(R.id.scrollbarHandle), SearchAdapter(this, components, list))
        // All three fields hold the same controller once onCreate has run.
        scrollbar = controller
        scrollbarController = controller
        searchPanel = controller
        // The list follows the grid flag of the look settings while the activity lives.
        launch { observeFlags() }
        val scrollInfo = components.scrollInfo
        scrollInfo.view = list
        list.addOnLayoutChangeListener { v, _, top, _, bottom, _, _, _, _ ->
            if (scrollInfo.viewHeight != bottom - top) {
                scrollInfo.update(v, bottom - top, scrollInfo.topPadding, scrollInfo.bottomPadding)
            }
        }
        list.setOnApplyWindowInsetsListener { v, insets ->
            scrollInfo.update(v, v.height, insets.systemWindowInsetTop, insets.systemWindowInsetBottom)
            insets
        }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The offset is stored before listeners are told, so they read the new value.
                scrollInfo.scrollOffset = recyclerView.computeVerticalScrollOffset()
                scrollInfo.notifyChanged()
            }
        })
        components.navigator.showHome()
        applyLook()
        // Paired with the unregistration in onDestroy.
        components.preferences.registerOnSharedPreferenceChangeListener(lookListener)
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly. As a property it
     * is set at construction, before onCreate registers it. A null key, as sent when preferences
     * are cleared, is ignored.
     */
    private val lookListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key != null && key in LOOK_KEYS) applyLook()
    }

    /**
     * Shows the look settings that need no restart: the status bar, the scrollbar, and the rows'
     * labels and text colour.
     */
    private fun applyLook() {
        val prefs = components.preferences
        // Both switches default to off: the status bar and the scrollbar show.
        if (prefs.getBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        findViewById<View>(R.id.scrollbar).visibility =
            if (prefs.getBoolean("dralalio.launcher.key.HIDE_SCROLLBAR_IN_HOME", false)) View.GONE else View.VISIBLE
        // Rebinding every row is how label and text-colour changes reach the rows.
        findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        components.preferences.unregisterOnSharedPreferenceChangeListener(lookListener)
        // The scroll metrics outlive this activity: its scrollbar stops listening to them.
        scrollbar?.let { components.scrollInfo.listeners.remove(it.scrollbarBinder) }
        // A newer home activity may already have registered itself, and this check leaves its
        // references in place.
        if (components.activity === this) {
            components.activity = null
            components.rootView = null
            components.view = null
        }
        super.onDestroy()
    }

    /**
     * Back from a page opened over the home (the widgets page) shows the home again.
     */
    override fun handleBack(): Boolean {
        val navigator = components.navigator
        // With nothing shown, or with the home state itself shown, back is not handled here and
        // the method returns false.
        if (navigator.currentItem == null || navigator.currentItem === navigator.state) return false
        navigator.showHome()
        return true
    }

    fun getInputMethodManager(): InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * A focused search field gives up the focus and the keyboard; otherwise search closes.
     */
    fun updateSearchFocus() {
        val input = scrollbar?.searchAdapter?.searchInput
        // A missing search field, or one without focus, falls through to closing search.
        if (input != null && input.hasFocus()) {
            input.clearFocus()
            getInputMethodManager().hideSoftInputFromWindow(input.windowToken, 0)
        } else {
            components.navigator.closeSearch()
        }
    }

    /**
     * The list keeps its first row below the search bar while the bar shows.
     */
    fun onSearchBarVisibilityChanged() {
        val controller = scrollbar ?: return
        val search = controller.searchAdapter
        // A search bar 120 px high gives the list 120 px of top padding; while hidden, the padding
        // is 0.
        controller.paddingTop = if (search.visible) search.container.height else 0
        controller.updatePadding()
    }

    companion object {
        /**
         * Preferences whose change re-runs applyLook without a restart.
         */
        private val LOOK_KEYS = setOf("dralalio.launcher.key.HIDE_STATUS_BAR", "dralalio.launcher.key.HIDE_SCROLLBAR_IN_HOME",
            "dralalio.launcher.key.HIDE_DESKTOP_LABELS", "dralalio.launcher.key.DARK_TEXT_MODE")
    }
}
