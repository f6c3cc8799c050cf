/*
 * Applies the stored column count to the all-apps grid when the home screen shows one.
 */
package app.launcher

import androidx.recyclerview.widget.GridLayoutManager
import dralalio.launcher.ui.HomeActivity

/**
 * The all-apps list's layout: [columnCount] columns in grid mode, 0 for as many as fit.
 */
class AppDrawerSettings(@JvmField val app: ActionHost) {
    @JvmField
    var columnCount: Int = 0

    /**
     * Gives the shown grid the column count.
     */
    fun update() {
        // Returns quietly unless the activity is the home screen with a search panel list laid out
        // as a grid.
        val list = (app.activity as? HomeActivity)?.searchPanel?.recyclerView ?: return
        val grid = list.layoutManager as? GridLayoutManager ?: return
        // A count of 0 or less leaves the grid's current span count.
        if (columnCount > 0) {
            grid.spanCount = columnCount
        }
    }
}
