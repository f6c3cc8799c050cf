/*
 * Builds the home list's root page from three sources, in this order: the glance header's rows,
 * one ModeItem for each item of each card, then the event bus's cards. startLoad registers the
 * page with the event bus and the header before the first refreshItems.
 */
package app.launcher

/**
 * The root page of the home list, under which the page of all apps opens. Its rows are the
 * header's (clock, media), its cards' items (the headphones' media apps) and the prompt cards;
 * the page shown on it puts them at its top.
 */
class AtAGlancePage(host: ActionHost) : LauncherItem(host, PageId.HOME, IntArray(0), false, null) {
    @JvmField
    val cards = mutableListOf<BaseCard>()

    override fun startLoad() {
        super.startLoad()
        launcher.eventBus.page = this
        launcher.atAGlance.page = this
        // Only the first load creates the audio route card. Its constructor adds it to cards, so
        // later loads skip this.
        if (cards.isEmpty()) {
            AudioRouteCard(launcher, this)
        }
        refreshItems()
    }

    fun refreshItems() {
        children = ArrayList<ActionTarget>(launcher.atAGlance.rows).apply {
            for (card in cards) {
                card.getCards().forEach { add(ModeItem(launcher, 0, 1, 0, it, it.category)) }
            }
            addAll(launcher.eventBus.cards)
        }
        // On the active page the rebuilt rows replace the list's items. Otherwise only the current
        // item refreshes, and only when it is an AdapterState.
        if (isOnActivePage()) {
            container.setItems(children, true)
        } else {
            (container.currentItem as? AdapterState)?.refreshItems()
        }
    }
}
