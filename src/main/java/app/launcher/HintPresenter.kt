/*
 * Builds and shows the long-press action popup for a launcher item, plus a hint selection sheet,
 * working through the host's dialog manager, repositories and loaders. showItemPopup takes an
 * anchor point at once. It then launches a coroutine on the host that loads actions and children
 * on the IO dispatcher and turns the children into rows with mapHintItems. The finished
 * ActionPopup is posted to the activity dispatcher. currentPopup reads the top of the dialog
 * stack, and isPopupShowing, dismissPopup and handOverToPopup all depend on it. showHintSheet
 * fills a sheet through showHintContent, whose icons are built lazily by tintedIcon.
 */
package app.launcher

import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HintPresenter(
    val owner: ActionHost
) {
    var hint: HintInfo? = null

    class HintInfo(val packageKey: PackageUserKey, val timestamp: Long, val text: CharSequence)

    /**
     * Adapts a DialogState into a click callback so it can be passed as a button handler; each
     * click forwards the view to state.onClick.
     */
    class ViewClickHandler(private val state: DialogHost.DialogState) : (View) -> Unit {
        override fun invoke(view: View) {
            state.onClick(view)
        }
    }

    /**
     * Lets an open popup take over the current touch only when nothing in it is selected yet.
     * Returns false when no ActionPopup is on top of the dialog stack or a selection already
     * exists, so the caller keeps handling the touch.
     */
    fun handOverToPopup(target: TouchTarget): Boolean {
        val popup = currentPopup()
        var handled = false
        if (popup != null && popup.selection.current() == null) {
            popup.dragging = true
            popup.attach(target, true)
            popup.setExpanded(false)
            handled = true
        }
        return handled
    }

    fun showItemPopup(item: LaunchableItem, target: ActionTarget, view: View): Boolean {
        if (!item.hasActions()) {
            return false
        }
        // Read once here: it makes the popup read-only, and its negation is passed to loadActions.
        val showing = owner.dialogHost.state().isShowing
        val hiddenSectionItem = (item is AppInfoActionItem && item.hidden) &&
                target is ModeItem && target.mode == 10
        // For example, with no dialog showing but a hidden app item under a mode-10 target,
        // readOnly is true, so mapHintItems gets filter false.
        val readOnly = showing || hiddenSectionItem
        // location receives the view's top-left on screen; a view at (100, 400) that is 81 wide
        // and 60 high gives the anchor (140, 430), since 40.5 truncates to 40.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Popup is anchored at the centre of the pressed view.
        val anchor = Point(location[0] + (view.width / 2.0f).toInt(),
                location[1] + (view.height / 2.0f).toInt())
        require(item.hasActions())
        // The popup is built asynchronously, so this method returns true before anything appears
        // on screen.
        owner.launch {
            val actions = withContext(Dispatchers.IO) {
                owner.actionRepository.loadActions(item, !showing)
            }
            val children = withContext(Dispatchers.IO) {
                owner.actionRepository.loadChildren(item, true)
            }
            val rows = mapHintItems(item, children, !readOnly)
            val shortcuts = owner.infoLoader.loadEntries(owner, item, QueryOptions(2))
            val popup = ActionPopup(owner, item, children, anchor, showing, readOnly, actions, shortcuts, rows)
            val dispatcher = owner.activityTracker.dispatcher
            dispatcher.pending.set(true)
            dispatcher.post { ref ->
                val activity = ref.get()
                // The popup is dropped without notice if the delivered activity is not a
                // HomeActivity or is mid-transition.
                if (activity is HomeActivity) {
                    if (!activity.screenState.isTransitioning) {
                        owner.dialogManager.show(popup)
                        val analytics = owner.analytics
                        val now = System.currentTimeMillis()
                        // Log the event at most once every three minutes.
                        if (now > analytics.nextOpenActionLog) {
                            // An open at 1,000,000 ms sets the next slot to 1,180,000, so a second
                            // open at 1,100,000 still shows the popup but logs nothing.
                            analytics.nextOpenActionLog = now + 180000L
                            analytics.logEvent("open_action")
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * The popup of an item that is itself an action (QuickAction 5), opened from its row.
     */
    fun show(item: LaunchableItem, target: ActionTarget, anchor: View): Boolean = showItemPopup(item, target, anchor)

    fun isPopupShowing(): Boolean {
        return currentPopup() != null
    }

    /**
     * Both icons load on IO; if either is null an IllegalArgumentException is thrown and nothing
     * is queued, so every HintRequest carries two icons.
     */
    suspend fun prepareHint(item: LaunchableItem) {
        val items = withContext(Dispatchers.IO) {
            Pair(owner.iconLoader.loadIcon(item), owner.iconLoader.resolveIcon(item))
        }
        val icon = items.first
        val resolvedIcon = items.second
        if (!(icon != null && resolvedIcon != null)) {
            throw IllegalArgumentException("Failed requirement.")
        }
        owner.hintQueue.add(HintRequest(owner, item, icon, resolvedIcon))
    }

    /**
     * Adds three fixed options keyed by fresh Any() objects. The extra button from
     * filter.show(false, 4) is added only while the dialog host is not already showing.
     */
    fun showHintContent(builder: SelectionDialogBuilder<Any>.Params) {
        builder.setTitle(R.string.hint_sheet_title)
        builder.addItem(Any(), R.string.hint_rename_title, descriptionRes = R.string.hint_rename_summary, icon = tintedIcon(R.drawable.popup_hint_rename_icon, R.color.popup_hint_rename))
        builder.addItem(Any(), R.string.hint_info_title, descriptionRes = R.string.hint_info_summary, icon = tintedIcon(R.drawable.popup_hint_info_icon, R.color.popup_hint_info))
        builder.addItem(Any(), R.string.hint_uninstall_title, descriptionRes = R.string.hint_uninstall_summary, icon = tintedIcon(R.drawable.popup_hint_uninstall_icon, R.color.popup_hint_uninstall))
        val filter = owner.dialogHost
        if (!filter.state().isShowing) {
            val call = filter.show(false, 4)
            builder.addButton(call.icon, call.label, ViewClickHandler(call))
        }
    }

    /**
     * Returns a suspend lambda, so the drawable is built only when the builder invokes it, using
     * the owner's context at that moment.
     */
    fun tintedIcon(iconRes: Int, colorRes: Int): suspend () -> Drawable = {
        val context = owner.context
        val drawable = ContextCompat.getDrawable(context, iconRes)
        val color = ContextCompat.getColor(context, colorRes)
        BadgedDrawable(context, drawable, -1, color)
    }

    /**
     * Each child becomes a FeedItem when loadInfo finds info, otherwise a SettingsAction, and i
     * records its list position. Folders are never filtered: with filter true, a FolderItem gets
     * false and every other item true. Empty input gives an empty list.
     */
    fun mapHintItems(item: LaunchableItem, items: List<LaunchableItem>, filter: Boolean): List<ActionTarget> {
        val actions = ArrayList<ActionTarget>(items.size)
        val iterator = items.iterator()
        var i = 0
        while (iterator.hasNext()) {
            val next = iterator.next()
            val filtered: Boolean = filter && next !is FolderItem
            val activityInfo = owner.infoLoader.loadInfo(next)
            actions.add(if (activityInfo != null) FeedItem(owner, item, next, activityInfo, i, filtered) else SettingsAction(owner, item, next, i, filtered))
            i++
        }
        return actions
    }

    /**
     * Closes the dialog only when an ActionPopup is on top; otherwise returns false and leaves
     * other dialogs open.
     */
    fun dismissPopup(): Boolean {
        if (!isPopupShowing()) {
            return false
        }
        owner.dialogManager.dismiss(false)
        return true
    }

    fun showHintSheet() {
        owner.dialogManager.showSheet { builder ->
            builder.showHandle()
            builder.setHeading(R.string.hint_sheet_heading)
            showHintContent(builder)
            builder.addCloseButton(R.string.dialog_cancel)
        }
    }

    /**
     * Only the top entry counts, so an ActionPopup beneath another dialog yields null.
     */
    fun currentPopup(): ActionPopup? {
        return owner.dialogManager.dialogStack.peek()?.params as? ActionPopup
    }

    companion object
}
