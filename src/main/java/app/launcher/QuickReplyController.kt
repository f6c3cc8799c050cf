/*
 * Shows a quick-reply panel for a launcher item over the shared home layout: it opens with a
 * circular reveal from a placeholder point, lists cards through the params' adapter, and sends
 * typed text through a notification action's RemoteInput and PendingIntent. The init block wires
 * every listener, observer and the reply-status collector. After that, params.replyAction drives
 * bindReplyAction, which shows or hides the reply panel and restores or saves a per-package draft
 * kept in the hint presenter. onLayoutChange runs the first reveal and then only moves the
 * content. onDestroy saves the draft, shrinks the content toward the placeholder, resets the views
 * it changed once the animation ends, and detaches its listeners.
 */
package app.launcher

import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.dialog.DialogDismissView
import dralalio.launcher.ui.ElasticDragDismissFrameLayout
import dralalio.launcher.ui.HomeActivity

import com.google.android.material.slider.Slider

import java.util.ArrayList

import kotlin.math.hypot
import kotlin.math.roundToInt

import kotlinx.coroutines.launch

/**
 * The controller registers itself in init as the dismiss-drag, layout-change, text-change and
 * notification-dots listener, and onDestroy removes those registrations.
 */
class QuickReplyController(host: ComposeScope, params: QuickReplyParams) : DialogPresenter<QuickReplyParams>(host, params)
        , ElasticDragDismissFrameLayout.Listener, View.OnLayoutChangeListener, TextWatcher, NotificationDotsController.Listener {

    /**
     * The cast throws ClassCastException if the host is not a HomeActivity.
     */
    private val activity = host as HomeActivity

    /**
     * The !! throws if the activity has no listener, so the home layout must exist before this
     * presenter is built.
     */
    val homeLayout = activity.listener!!

    private val rootView = homeLayout.rootView
    private val contentLayout = homeLayout.contentLayout
    private val dismissLayout = rootView.findViewById<ElasticDragDismissFrameLayout>(R.id.dismiss_layout)
    private val recyclerView = homeLayout.recyclerView
    private val titleView = rootView.findViewById<TextView>(R.id.title)
    private val placeholderView = rootView.findViewById<View>(R.id.placeholder)
    private val openReplyButton = rootView.findViewById<View>(R.id.open_reply_button)
    private val dismissView = rootView.findViewById<DialogDismissView>(R.id.fab_dismiss)
    private val inputBackground = rootView.findViewById<View>(R.id.default_reply_layout)
    private val replyPanel = rootView.findViewById<View>(R.id.quick_reply_layout)
    private val sendButton = rootView.findViewById<AppCompatImageView>(R.id.reply_button)
    private val replyInput = homeLayout.replyInput
    /**
     * The hint presenter acts as the draft store: it holds one HintInfo at a time, tagged with a
     * package key and a timestamp.
     */
    private val draftStore = context.hintPresenter
    /**
     * Attached to the list in init and detached with attach(null) only after the close animation
     * ends.
     */
    private val touchHelper: DragTouchHelper
    private var animateYPosition = false
    /**
     * Stays false until the first onLayoutChange starts the reveal; later layout passes only
     * reposition the content.
     */
    private var revealed = false
    /**
     * Kept only so onDestroy can clear its change listeners; it stays null when no options panel
     * is shown.
     */
    private var slider: Slider? = null

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
     */
    private val showCallback: (Boolean) -> Unit = {
        openReplyButton.visibility = when (it) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Kept in a field so that observe and removeObserver both refer to the same lambda.
     */
    private val replyActionCallback: (ReplyAction?) -> Unit = {
        bindReplyAction(it)
    }

    init {
        // Cleared again only by the end action of the close animation in onDestroy.
        homeLayout.revealed = true
        onDismissMaxHeight(context.scrollInfo)
        dismissLayout.dismissListeners.add(this)
        contentLayout.addOnLayoutChangeListener(this)
        context.notificationDots.listeners.add(this)
        // Despite the button's name, its click cancels the source item's notifications; see
        // ActionClickListener.
        openReplyButton.setOnClickListener(ActionClickListener(params))
        sendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendQuickReply(this@QuickReplyController, replyInput.text)
            }
        })
        dismissView.setOnClickListener {
            dismiss()
        }
        params.replyAction.observeForever(FunctionObserver(replyActionCallback))
        params.clearAllVisible.observeForever(FunctionObserver(showCallback))
        val launcherItem = params.launcherItem
        if (launcherItem.isVisible && launcherItem.isPersistable) {
            if (LauncherApplication.isDebug) {
            }
        }
        placeholderView.visibility = View.GONE
        val widgetSizer = params.widgetSizer
        val widgetsVisible = widgetSizer != null
        // An options group that already exists is reused and only shown or hidden. Otherwise the
        // stub is inflated only when widgetSizer is set. The let block receives the group or null.
        rootView.findViewById<ViewGroup>(R.id.options)?.also {
            it.visibility = when (widgetsVisible) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        } ?: run {
            if (widgetsVisible) {
                (rootView.findViewById<ViewStub>(R.id.options_stub)).inflate() as ViewGroup
            } else null
        }?.let {
            // An existing group that was just hidden because widgetSizer is null stops here.
            if (it.visibility == View.VISIBLE) {
                val slider = it.findViewById<Slider>(R.id.slider).also {
                    this.slider = it
                }
                val resize = it.findViewById<View>(R.id.resize)
                // widgetSizer is non-null here: existing options are shown only when it is set, and the
                // stub is inflated only when it is set.
                val sizeSpec = widgetSizer!!.createSizeSpec()
                slider.apply {
                    // The slider spans the size spec's range and starts at the current size. For
                    // example, spec 1..4 with size 2 gives a slider from 1f to 4f set at 2f.
                    valueFrom = sizeSpec.spec.first.toFloat()
                    valueTo = sizeSpec.spec.last.toFloat()
                    value = sizeSpec.size.toFloat()
                    addOnChangeListener(SliderListener(this@QuickReplyController, widgetSizer))
                }

                // Resize clicks are handled by ResizeClickListener, which gets this controller.
                resize.setOnClickListener(ResizeClickListener(this@QuickReplyController))
            }
        }
        // Lay the list out once while visible so the first reveal has real sizes
        rootView.visibility = View.VISIBLE
        recyclerView.requestLayout()
        // The adapter is attached only after this measure pass, and the panel is then hidden again
        // until the reveal.
        rootView.visibility = View.INVISIBLE
        recyclerView.adapter = params.adapter
        val item = params.launcherItem
        titleView.text = item.title
        titleView.setOnLongClickListener {
            // A long press opens the item popup anchored to the title. Returning true consumes the
            // press so no click follows.
            context.hintPresenter.showItemPopup(item, ModeItem(context, 0, 1, 0, item, item.category), it)
            true
        }
        val viewHolderSpec: ItemCallbacks = params.adapter
        // The drag helper works on the adapter's item callbacks, so the adapter must implement
        // ItemCallbacks.
        touchHelper = DragTouchHelper(viewHolderSpec).apply { attach(recyclerView) }
        replyInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                    textView: TextView?,
                    i: Int,
                    keyEvent: KeyEvent?
            ): Boolean {
                // Only the Send IME action is consumed; other actions return false and fall
                // through to default handling.
                return when (i == EditorInfo.IME_ACTION_SEND) {
                    true -> {
                        sendQuickReply(this@QuickReplyController, replyInput.text)
                        return true
                    }
                    false -> false
                }
            }
        })
        if (IS_SCROLL_LISTENER_ENABLED) {
            // The toolbar is marked selected whenever the list can still scroll up, that is, when
            // it is not at the top.
            recyclerView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
                this@QuickReplyController.homeLayout.toolbar.isSelected = recyclerView.canScrollVertically(-1)
            })
        }
        // This collects for the scope's lifetime. While the reply input is focused, the list and
        // its ancestors stop intercepting touches.
        scope.launch {
            context.replyStatus.statusFlow.collect { status ->
                when (status) {
                    ReplyStatus.FOCUSED -> recyclerView.requestDisallowInterceptTouchEvent(true)
                    ReplyStatus.UNFOCUSED -> recyclerView.requestDisallowInterceptTouchEvent(false)
                    else -> {}
                }
            }
        }
    }

    override fun onStatusChanged(key: PackageUserKey, active: Boolean) {
        // When the source item's notifications change, the reply lets go of its card and the
        // cards are listed again.
        if (key == params.sourceItem.packageKey) {
            params.dismissItem(false)
            params.refresh()
        }
    }

    override fun onBadgeChanged(event: BadgeTracker.Change) {
        // The count alone changes nothing the panel shows; onStatusChanged lists the cards again.
    }

    /**
     * The content's max height is taken from the scroll info's maxHeight so the panel fits the
     * space it computes.
     */
    fun onDismissMaxHeight(scrollInfo: ScrollInfo) {
        contentLayout.maxHeight = context.scrollInfo.maxHeight()
    }

    /**
     * The tint switches between the activated color and the surface color together with the
     * enabled flag. The text watcher and bindReplyAction both call this.
     */
    fun updateSendButtonState(enabled: Boolean) {
        sendButton.apply {
            ImageViewCompat.setImageTintList(this,
                    ColorStateList.valueOf(AppUtilsKt.resolveThemeInt(replyInput.context,
                            if (enabled) R.attr.colorControlActivated else R.attr.colorOnSurface, null, false, 6)))
            isEnabled = enabled
        }
    }

    private fun bindReplyAction(value: ReplyAction?) {
        // Returns when the panel already matches the value, visible with an action or gone with
        // null. So a second non-null action in a row does not rebind the draft, hint or colors.
        if ((replyPanel.visibility == View.VISIBLE) == (value != null)) {
            return
        }
        replyPanel.visibility = when (value != null) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        when {
            value == null -> {
                // The keyboard is hidden before the text is read and cleared.
                scope.inputMethodManager().hideSoftInputFromWindow(replyInput.windowToken, 0)
                replyInput.text.toString().let {
                    // Only non-empty text replaces the stored draft; empty text leaves any earlier
                    // draft in place.
                    if (it.isNotEmpty()) {
                        draftStore.hint = HintPresenter.HintInfo(params.launcherItem.packageKey, System.currentTimeMillis(), it)
                    }
                }
                // This runs while the watcher is still attached, so onTextChanged disables the
                // send button before the watcher is removed.
                replyInput.setText("")
                replyInput.removeTextChangedListener(this)
            }
            else -> {
                val replyItem = value.item
                val replyAction = value.action
                val darkMode = context.settings.darkTheme
                val fillColor = replyItem.getAccentColor(darkMode)
                // The stroke takes the item's accent color for the current theme. The background
                // must be a GradientDrawable or the cast throws.
                inputBackground.background.let {
                    (it as GradientDrawable).setStroke(context.context.resources.getDimension(R.dimen.reply_input_stroke).roundToInt(), fillColor)
                }
                // A null store value or a null draft text both restore as an empty string.
                // So does a draft kept for another item.
                val draftInfo = draftStore.hint.let {
                    val draftInfo: HintPresenter.HintInfo?
                    draftInfo = when (it != null && it.text != null && it.packageKey == params.launcherItem.packageKey) {
                        false -> null
                        true -> it
                    }
                    draftInfo?.text ?: ""
                }
                // The draft is set before the watcher is added at the end of this branch, so
                // restoring it fires no watcher callback; the send state is set by hand just
                // below.
                replyInput.setText(draftInfo)
                replyInput.setHint(replyAction.title)
                updateSendButtonState(draftInfo.isNotEmpty())
                // Focus, the keyboard and a cursor at the end are applied only when the params
                // request focus. Replacing the focus listener first drops any earlier one.
                if (params.isFocusRequested()) {
                    replyInput.onFocusChangeListener = EmptyFocusListener
                    replyInput.visibility = View.VISIBLE
                    replyInput.requestFocus()
                    scope.inputMethodManager().showSoftInput(replyInput, InputMethodManager.SHOW_IMPLICIT)
                    replyInput.run { setSelection(text.length) }
                }
                // The watcher is attached only while the panel is shown and is removed again in
                // the null branch.
                replyInput.addTextChangedListener(this)
            }
        }
    }

    override fun onDestroy() {
        // Binding null while an action is still set saves the draft and hides the keyboard before
        // teardown.
        if (params.replyAction.value != null) {
            bindReplyAction(null)
        }
        val center = params.placeholderPoint
        val location = IntArray(2)
        contentLayout.getLocationOnScreen(location)
        // The pivot is the placeholder point relative to the content. For example, a placeholder
        // at (500, 900) with content at (0, 300) gives a pivot of (500, 600), so the panel shrinks
        // toward the placeholder.
        contentLayout.pivotX = (center.x - location[0]).toFloat()
        contentLayout.pivotY = (center.y - location[1]).toFloat()
        contentLayout.animate()
                .scaleX(0.2f).scaleY(0.2f).alpha(0f)
                .setDuration(250L)
                .setInterpolator(ActivityOptionsHelper.accelerate)
                .withEndAction {
                    // Once hidden, scale, alpha and the dismiss layout's drag state go back to
                    // neutral values, so the next reveal starts from a clean layout.
                    rootView.visibility = View.INVISIBLE
                    touchHelper.attach(null)
                    recyclerView.adapter = null
                    recyclerView.recycledViewPool.clear()
                    contentLayout.scaleX = 1f
                    contentLayout.scaleY = 1f
                    contentLayout.alpha = 1f
                    dismissLayout.apply {
                        translationY = 0f
                        scaleX = 1f
                        scaleY = 1f
                        dragDistance = 0f
                        draggingDown = false
                        draggingUp = false
                    }
                    homeLayout.revealed = false
                }.start()
        // Listeners are dropped at once rather than after the animation, so taps during the shrink
        // do nothing.
        placeholderView.setOnClickListener(null)
        openReplyButton.setOnClickListener(null)
        sendButton.setOnClickListener(null)
        dismissView.setOnClickListener(null)
        titleView.setOnLongClickListener(null)
        contentLayout.removeOnLayoutChangeListener(this)
        dismissLayout.dismissListeners.remove(this)
        replyInput.setOnEditorActionListener(null)
        params.clearAllVisible.removeObserver(FunctionObserver(showCallback))
        params.replyAction.removeObserver(FunctionObserver(replyActionCallback))
        context.notificationDots.listeners.remove(this)
        if (IS_SCROLL_LISTENER_ENABLED) {
            recyclerView.setOnScrollChangeListener(null)
        }
        slider?.let {
            it.clearOnChangeListeners()
        }
        super.onDestroy()
    }

    override fun onDragDismissed() {
        dismiss()
    }

    companion object {

        @JvmStatic
        fun sendQuickReply(quickReplyController: QuickReplyController, text: CharSequence?) {
            if (text != null && text.isNotEmpty()) {
                val replyAction = quickReplyController.params.replyAction.value
                if (replyAction != null) {
                    val context = quickReplyController.context
                    val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val bundle = android.os.Bundle()
                    // The text is stored under the remote input's result key, and
                    // addResultsToIntent attaches it to the fill-in intent for the action's remote
                    // inputs.
                    bundle.putString(replyAction.remoteInput.resultKey, text.toString())
                    RemoteInput.addResultsToIntent(replyAction.action.remoteInputs, intent, bundle)

                    try {
                        // A canceled PendingIntent shows a toast instead. The analytics event is
                        // logged in both cases.
                        replyAction.pendingIntent.send(context.context, 0, intent)
                    } catch (canceled: PendingIntent.CanceledException) {
                        context.context.showToast(R.string.async_widget_error)
                    }

                    Analytics.logEvent(context.analytics, "quick_reply_sent")
                }
                quickReplyController.replyInput.setText("")
                // Clearing the hint keeps a sent reply from being restored as a draft.
                quickReplyController.context.hintPresenter.hint = null
            }
        }

    }

    override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The target y comes from the scroll info, given the placeholder's y and the content's
        // current height.
        val y = context.scrollInfo.getY(params.placeholderPoint.y, contentLayout.height)
        when (revealed) {
            false -> {
                // The flag is set first so that layout passes triggered by the reveal take the
                // reposition branch.
                revealed = true
                contentLayout.y = y
                val center = params.placeholderPoint
                val location = IntArray(2)
                rootView.getLocationOnScreen(location)
                val view = rootView
                // The reveal center is the placeholder point relative to the root view's screen
                // location.
                val cx = center.x - location[0]
                val cy = center.y - location[1]
                val x1 = (cx - view.width).toDouble()
                val y1 = (cy - view.height).toDouble()
                val x2 = cx.toDouble()
                val y2 = cy.toDouble()
                // Reveal radius reaches the corner farthest from the center
                val radius = arrayOf(hypot(x2, y2), hypot(x1, y2), hypot(x2, y1), hypot(x1, y1)).maxOrNull()
                val anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, radius?.toFloat() ?: 0f)
                anim.duration = 300L
                anim.addListener(RevealListener(this))
                val r = Runnable {
                    anim.start()
                }
                // The reveal is posted so it starts on a later turn of the main loop, outside this
                // layout callback.
                rootView.post(r)
            }
            true -> {
                // Later layout changes move the content only when y differs. The animated path
                // refocuses the input at the end if focus was requested.
                if (y != contentLayout.y) {
                    when (animateYPosition) {
                        false -> contentLayout.y = y
                        true -> contentLayout.animate().setInterpolator(LinearInterpolator()).y(y)
                            .withEndAction {
                                if (params.isFocusRequested()) {
                                    replyInput.requestFocus()
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Does nothing; assigning it to the input replaces whatever focus listener was set before.
     */
    object EmptyFocusListener : View.OnFocusChangeListener {

        override fun onFocusChange(view: View?, hasFocus: Boolean) {

        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The send button is enabled exactly when the input holds at least one character.
        updateSendButtonState(s != null && s.isNotEmpty())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Drag progress is ignored; only a completed drag dismisses the panel, through
     * onDragDismissed.
     */
    override fun onDragProgress(offset: Float, offsetPixels: Float, rawOffset: Float, rawOffsetPixels: Float) {

    }

    /**
     * Looks up the source item's notification entry and cancels each notification in it. Nothing
     * happens if the entry or its list is null.
     */
    private class ActionClickListener(private val params: QuickReplyParams) : View.OnClickListener {

        override fun onClick(view: View?) {
            params.let { params ->
                params.dotsController.findNotificationByKey(params.sourceItem.packageKey)?.let {
                    it.list?.let {
                        // Iterating over a copy keeps the loop independent of any change the
                        // cancel calls make to the original list.
                        for (item in ArrayList(it)) {
                            item.cancel(params.host, false)
                        }
                    }
                }
            }
        }
    }

}
