/*
 * Forwards each emitted grid layout setting to the scrollbar controller while collecting.
 */
package app.launcher

import dralalio.launcher.ui.HomeActivity

suspend fun HomeActivity.observeFlags() {
    actionContext.settings.gridLayout.collect {
        scrollbarController.setGridLayout(it)
    }
}
