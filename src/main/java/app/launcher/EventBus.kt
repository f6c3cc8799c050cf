/*
 * Keeps two maps keyed by event: the rule most recently given for it, and the card shown now.
 * subscribe stores a new rule when it gets one, asks the rule whether to show, and adds or removes
 * the card, while dismiss only removes it. Both end by asking the page, when set, to refresh.
 */
package app.launcher

import dralalio.launcher.util.SwitchCaseException

/**
 * The prompt cards of the home screen. Each event keeps the rule that last subscribed it; the
 * event's card is there while that rule says it shows.
 */
class EventBus(private val host: ActionHost) {
    private val rules = HashMap<LauncherEvent, PromptRule>()
    private val shown = LinkedHashMap<LauncherEvent, ActionItem>()

    /**
     * The glance page that shows the cards, once it has loaded.
     */
    @JvmField
    var page: AtAGlancePage? = null

    /**
     * The cards, in the order their events first showed.
     */
    val cards: List<ActionItem>
        get() = ArrayList(shown.values)

    /**
     * Asks the event's rule again; a [PromptRule] source becomes the event's rule. Rules throw
     * for events they do not handle: that is logged and the card stays as it was.
     */
    fun subscribe(event: LauncherEvent, source: Any?) {
        if (source is PromptRule) {
            rules[event] = source
        }
        // An event that never got a rule changes nothing, and the page is not refreshed.
        val rule = rules[event] ?: return
        try {
            if (!rule.shouldShow(event)) {
                shown.remove(event)
            } else if (event !in shown) {
                shown[event] = rule.createItem(event, ActionItem.ItemContext(host, this, event))
            }
        } catch (e: SwitchCaseException) {
            ErrorLogger.log(e)
        } catch (e: IllegalArgumentException) {
            ErrorLogger.log(e)
        }
        page?.refreshItems()
    }

    /**
     * The rule stays stored, so a later subscribe can show the card again.
     */
    fun dismiss(event: LauncherEvent) {
        shown.remove(event)
        page?.refreshItems()
    }
}
