/*
 * startLoad calls reset, which by default calls refreshItems. That launches rebuild in the page's
 * scope and, if the page is active when rebuild ends, hands children to the container. Selection
 * changes and item changes refresh too, while feed data changes go to onRefresh. cancelPendingLoad
 * calls release before the superclass cancels the load.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A page that rebuilds its rows in the background and then shows them when it is the active page.
 */
abstract class EditorBase(
    adapterHost: ActionHost,
    category: PageId,
    viewTypes: IntArray,
    queryFlags: Boolean = false,
    parent: LauncherItem? = null
) : LauncherItem(adapterHost, category, viewTypes, queryFlags, parent) {

    open var placeholderIcon: Drawable? = null
    open val header: SearchResult? = null

    /**
     * Set while the page writes its own changes back, so that the data callbacks they cause are
     * ignored.
     */
    var writingBack = false

    /**
     * A placeholder icon, when set, takes precedence over the superclass icon.
     */
    override fun getIcon(): Drawable? = placeholderIcon ?: super.getIcon()

    override fun createDragInfo(): SearchResult? = header

    abstract suspend fun rebuild()

    /**
     * The rebuild under way. Rebuilds run in the background and may end in any order, so a newer
     * request cancels it: a list built from older data never replaces a newer one.
     */
    private var rebuildJob: Job? = null

    fun refreshItems() {
        // Without a scope (future is null) nothing is launched, and any earlier rebuild keeps
        // running.
        val scope = future ?: return
        rebuildJob?.cancel()
        rebuildJob = scope.launch {
            rebuild()
            // The check runs after rebuild, so a page that stopped being active in the meantime
            // does not push its rows.
            if (isOnActivePage()) {
                container.setItems(children, true)
            }
        }
    }

    open fun reset() = refreshItems()

    open fun release() {}

    open fun onSelectionChanged() = refreshItems()

    open fun showFooter() {}

    override fun startLoad() {
        super.startLoad()
        reset()
    }

    override fun cancelPendingLoad() {
        release()
        super.cancelPendingLoad()
    }

    open fun onClick(view: View) {}

    /**
     * A feed that this page follows changed.
     */
    open fun onRefresh(event: Feed) {}

    override fun onDataChanged(feed: Feed, old: List<LaunchableItem>, current: List<LaunchableItem>, added: Collection<LaunchableItem>, removed: Collection<LaunchableItem>, internal: Boolean) = onRefresh(feed)

    override fun onChanged(all: List<LaunchableItem>, updated: List<LaunchableItem>, removed: List<LaunchableItem>) = refreshItems()
}
