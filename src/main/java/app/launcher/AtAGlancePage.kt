package app.launcher

/**
 * The root page of the home list, under which the page of all apps opens. Its rows are the
 * header's (clock, media) and the prompt cards; the page shown on it puts them at its top.
 */
class AtAGlancePage(host: ActionHost) : LauncherItem(host, CreditsCategory.HOME, IntArray(0), false, null) {
    override fun startLoad() {
        super.startLoad()
        launcher.eventBus.page = this
        launcher.atAGlance.page = this
        refreshItems()
    }

    fun refreshItems() {
        children = ArrayList<ActionTarget>(launcher.atAGlance.rows).apply { addAll(launcher.eventBus.cards) }
        if (isOnActivePage()) {
            container.setItems(children, true)
        } else {
            (container.currentItem as? AdapterState)?.refreshItems()
        }
    }
}
