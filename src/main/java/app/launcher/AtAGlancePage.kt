package app.launcher

/**
 * The root page of the home list, under which the page of all apps opens. Its rows are the
 * prompt cards.
 */
class AtAGlancePage(host: ActionHost) : LauncherItem(host, CreditsCategory.HOME, IntArray(0), false, null) {
    override fun startLoad() {
        super.startLoad()
        launcher.eventBus.page = this
        refreshItems()
    }

    fun refreshItems() {
        children = ArrayList<ActionTarget>(launcher.eventBus.cards)
        if (isOnActivePage()) container.setItems(children, true)
    }
}
