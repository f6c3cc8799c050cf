/*
 * Holds the state of an item's panel over the home screen and the listeners wired to its
 * controller. show opens it; createPresenter builds the QuickReplyController and fills the cards
 * through refresh, which also sets the LiveData for the reply field and the clear-all button. The
 * cards call back through dismissItem and onItemOpened, and the reveal, slider and resize
 * listeners act on the controller.
 */
package app.launcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Point
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.material.slider.Slider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * While the panel's list is scrolled, its toolbar shows as raised.
 */
const val IS_SCROLL_LISTENER_ENABLED = true

/**
 * The panel of an item over the home screen: the item's notifications as cards with their action
 * and reply chips, the reply field for the card that takes a typed reply and, for a widget, its
 * size slider. A long press on an app that has notifications opens it; QuickReplyController shows
 * it.
 */
class QuickReplyParams(
    @JvmField val host: ActionHost,
    @JvmField val launcherItem: LaunchableItem,
    @JvmField val placeholderPoint: Point,
    @JvmField val widgetSizer: WidgetSizer? = null,
) : DialogBase() {
    /**
     * The reply the field sends; null hides the field.
     */
    val replyAction = MutableLiveData<ReplyAction?>(null)

    /**
     * Whether the clear-all button shows: at least one card can be dismissed.
     */
    val clearAllVisible = MutableLiveData(false)

    /**
     * The list's adapter; refresh replaces its items and redraws the whole list.
     */
    @JvmField
    val adapter = HomeItemAdapter(host)
    /**
     * The cards of the latest refresh; expanded is true only for exactly one card, e.g. one group
     * expands while two start collapsed.
     */
    var items: List<ChipGroupItem> = emptyList()
    var expanded = true
    private var focusRequested = false
    private var presenter: QuickReplyController? = null

    val dotsController: NotificationDotsController get() = host.notificationDots

    /**
     * The item whose notifications are listed.
     */
    val sourceItem: LaunchableItem get() = launcherItem

    fun isFocusRequested(): Boolean = focusRequested

    override fun createPresenter(scope: ComposeScope): DialogPresenter<*> =
        QuickReplyController(scope, this).also {
            // Stored before refresh, so a refresh that finds no cards can already dismiss it.
            presenter = it
            refresh()
        }

    /**
     * Lists the item's notifications again, grouped as the dots controller groups them. With none
     * left the panel closes, unless it is a widget's.
     */
    fun refresh() {
        host.launch {
            val models = dotsController.collectGroupedNotifications(host, launcherItem, ItemPosition(0, 0, -1))
            val cards = models.map { ChipGroupItem(it.host, it.notification, it.content, this@QuickReplyParams, it.enabled, it.expanded) }
            items = cards
            expanded = cards.size == 1
            adapter.items = cards
            adapter.notifyDataSetChanged()
            // One media card among any number is enough to show clear-all.
            clearAllVisible.value = cards.any { it.notificationItem.isMedia }
            // The first card whose content carries a reply feeds the field; with none, null hides
            // it.
            replyAction.value = cards.firstNotNullOfOrNull { it.content.reply }
            // A widget's panel stays open with no cards, since its slider and resize button still
            // apply.
            if (cards.isEmpty() && widgetSizer == null) {
                presenter?.dismiss()
            }
        }
    }

    /**
     * Lets go of the reply the field shows, keeping its typed text as the draft; with [focus] the
     * field takes the focus when a reply is shown again.
     */
    fun dismissItem(focus: Boolean) {
        focusRequested = focus
        replyAction.value = null
    }

    /**
     * A card opened its notification's app: the panel closes.
     */
    fun onItemOpened() {
        presenter?.dismiss()
    }

    companion object {
        /**
         * Opens the panel of an app row that has notifications, or of a placed widget, which it
         * selects for the resize commands; false for an app with none.
         */
        @JvmStatic
        fun show(host: ActionHost, item: LaunchableItem, view: View): Boolean {
            // A placed widget is recognised by being a WidgetSizer, and opens even without
            // notifications.
            val sizer = item as? WidgetSizer
            // An app needs a group notification from the dots controller; otherwise nothing is
            // shown.
            if (sizer == null && host.notificationDots.findGroupNotification(item) == null) return false
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // The anchor is the view's centre in screen pixels, e.g. a 200 by 80 view at (100,
            // 400) gives (200, 440).
            val point = Point(location[0] + view.width / 2, location[1] + view.height / 2)
            if (sizer != null) {
                // The widget becomes the popup manager's selected item before the panel shows.
                host.popupManager.selectedItem.set(sizer)
                host.popupManager.widgets.add(sizer)
            }
            host.dialogManager.show(QuickReplyParams(host, item, point, sizer))
            return true
        }
    }
}

/**
 * An observer that runs a function; two are equal when their functions are, so the one that was
 * added can be removed with a new wrapper of the same function.
 */
class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = function(value)

    /**
     * Equality and hashCode both use the wrapped function, keeping them consistent for removal
     * from lists and sets.
     */
    override fun equals(other: Any?): Boolean = other is FunctionObserver<*> && other.function == function

    override fun hashCode(): Int = function.hashCode()
}

/**
 * The panel shows once its circular reveal starts; then its reply field may take the focus.
 */
class RevealListener(private val controller: QuickReplyController) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        controller.homeLayout.rootView.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        // Focus is asked for only after the reveal ends, and only if dismissItem last passed true.
        if (controller.params.isFocusRequested()) {
            controller.homeLayout.replyInput.requestFocus()
        }
    }
}

/**
 * The widget's size slider: the widget is laid out at each height the slider reaches.
 */
class SliderListener(private val controller: QuickReplyController, private val sizer: WidgetSizer) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        // Values set from code are ignored; only the user's changes resize.
        if (!fromUser) return
        // The float is truncated, e.g. 3.7 becomes a cell height of 3.
        sizer.cellHeight = value.toInt()
        // The row that holds this sizer is bound again at the new height; Resize stores it.
        val navigator = sizer.launcher.navigator
        // -1 when there is no current item or no FeedPaddingItem for this sizer; then nothing is
        // rebound.
        val position = navigator.currentItem?.children?.indexOfFirst { it is FeedPaddingItem && it.sizer == sizer } ?: -1
        if (position >= 0) navigator.notifyItemChanged(position)
    }
}

/**
 * The resize button keeps the size the slider set and closes the panel.
 */
class ResizeClickListener(private val controller: QuickReplyController) : View.OnClickListener {
    override fun onClick(view: View) {
        // Without a widget sizer the click does nothing and the panel stays open.
        val sizer = controller.params.widgetSizer ?: return
        // The save runs on the IO dispatcher; the panel closes at once without waiting for it.
        CoroutineHelper.launch(controller.context, Dispatchers.IO, 0, SaveWidgetSizeTask(sizer, null), 2, null)
        controller.dismiss()
    }
}
