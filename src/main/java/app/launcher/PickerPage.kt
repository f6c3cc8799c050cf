/*
 * A home-list editor page that shows icon entries as rows and records which one was picked.
 * Showing and hiding the page run the onStart and onStop hooks before the base load calls, and a
 * rebuild reloads the icons. A pick stores the entry's reference, passes the entry to the picker,
 * stops loading and returns home. Subclasses are expected to be IconPicker, since header,
 * showEntries and pick cast to it.
 */
package app.launcher

import android.content.Context

/**
 * A page of the home list that lets the user pick one of its rows (the icon picker): it loads its
 * rows when shown, and a pick closes it and brings the home list back.
 */
abstract class PickerPage(host: ActionHost, category: PageId) : EditorBase(host, category, intArrayOf(3)) {
    val environment: ActionHost = host
    val context: Context = host.context

    /** What the page holds: the reference of the picked entry, until it is saved. */
    class State {
        /**
         * section holds the latest pick and saved the last one persisted; persistIfChanged
         * compares the two.
         */
        var section: String? = null
        var saved: String? = null
    }

    val state = State()

    open val isCheckable: Boolean get() = true

    /** The page's bar shows the picker's title line while the page is shown. */
    override val header: SearchResult? get() = (this as IconPicker).getLoadingItem()

    open fun onStart() {}

    open fun onStop() {}

    override fun startLoad() {
        onStart()
        super.startLoad()
    }

    override fun cancelPendingLoad() {
        onStop()
        super.cancelPendingLoad()
    }

    abstract suspend fun loadIcons()

    override suspend fun rebuild() = loadIcons()

    /** Shows the rows as they are now, while the page is the shown one. */
    fun notifyChildrenChanged() {
        if (isOnActivePage()) {
            // A copy is handed over, so later changes to children do not alter the container's
            // list.
            container.setItems(ArrayList(children), true)
        }
    }

    /** Shows these entries as the page's rows. */
    fun showEntries(entries: List<IconEntry>) {
        children = entries.mapTo(ArrayList()) { IconItem(environment, this as IconPicker, it) }
        notifyChildrenChanged()
    }

    /** A row was picked: the page keeps its reference, hands it on and closes. */
    fun pick(icon: IconEntry) {
        // Stored before anything else runs, so persistIfChanged can see the pick.
        state.section = icon.reference
        (this as IconPicker).onItemSelected(icon)
        cancelPendingLoad()
        container.showHome()
    }

    /** True once, after a pick that differs from what was saved. */
    open fun persistIfChanged(): Boolean {
        // Example: with saved a and a pick of b, the call returns true and saved becomes b; a
        // second call then returns false.
        if (state.section == null || state.section == state.saved) return false
        state.saved = state.section
        return true
    }
}
