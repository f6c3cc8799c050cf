/*
 * Supplies the glance page's pluggable cards. Constructing a card registers it in the page's
 * cards, and the page turns each item from getCards into a row. By default a card has no items and
 * no row action.
 */
package app.launcher

/**
 * A card of the glance page: launcher items that the page shows as rows while the card has them.
 */
abstract class BaseCard(host: ActionHost, page: AtAGlancePage) {
    @JvmField
    val appContext: ActionHost = host

    init {
        // Registration happens in the constructor, so constructing a card twice lists it twice.
        page.cards.add(this)
    }

    open fun getCards(): List<LaunchableItem> = emptyList()

    /**
     * The action a row of the card offers beside its item, or null.
     */
    open fun buildActionFor(item: LaunchableItem): ActionBinding? = null
}

/**
 * A row's action: the icon of the button that runs it on the item at the index of its feed.
 */
class ActionBinding(
    @JvmField val host: ActionHost,
    @JvmField val type: Int,
    @JvmField val index: Int,
    @JvmField val iconRes: Int,
    @JvmField val item: LaunchableItem,
)
