/*
 * Binds a home-screen prompt card into a SubtitleHolder under view type 27. Text and icon use the
 * explicit value first, then a non-zero resource id; the title always falls back to titleResId.
 * Two cards are the same item when they share an event, but their content counts as equal only for
 * the very same object, so a rebuilt card always binds again.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.view.View

/**
 * A prompt card on the home screen: a title, the label of its action and an icon. Tapping the
 * label (the title when there is none) runs [onClick].
 */
class ActionItem(
    @JvmField val itemContext: ItemContext,
    @JvmField val titleResId: Int,
    @JvmField val title: CharSequence? = null,
    @JvmField val messageResId: Int = 0,
    @JvmField val message: CharSequence? = null,
    @JvmField val iconResId: Int = 0,
    @JvmField val icon: Drawable? = null,
    flags: Int = 0,
    @JvmField val onClick: (ActionItem, View) -> Any?
) : ActionTarget(itemContext.host, 27) {
    init {
        this.flags = flags
    }

    /**
     * The Java form: a set bit of [mask] means that argument takes its default.
     */
    constructor(itemContext: ItemContext, titleResId: Int, title: CharSequence?, messageResId: Int, message: CharSequence?, iconResId: Int, icon: Drawable?, flags: Int, onClick: (ActionItem, View) -> Any?, mask: Int) : this(
        itemContext, titleResId, if (mask and 4 != 0) null else title, if (mask and 8 != 0) 0 else messageResId,
        if (mask and 16 != 0) null else message, if (mask and 32 != 0) 0 else iconResId, if (mask and 64 != 0) null else icon,
        if (mask and 128 != 0) 0 else flags, onClick
    )

    override fun bind(holder: HomeItemAdapter.BaseHolder) {
        // The cast is unchecked: binding this card to any other holder type throws.
        val h = holder as HomeItemAdapter.SubtitleHolder
        h.titleView.text = title ?: context.getText(titleResId)
        h.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon ?: if (iconResId != 0) context.getDrawable(iconResId) else null, null, null, null)
        h.subtitleView.text = message ?: if (messageResId != 0) context.getText(messageResId) else null
        h.subtitleView.setOnClickListener { onItemClick(h, it) }
        // A card without an action label runs its action from the title, the text it shows.
        h.titleView.setOnClickListener { onItemClick(h, it) }
        // This must come after setOnClickListener, which makes the title clickable. A card whose
        // action label is non-empty then ignores taps on its title.
        h.titleView.isClickable = h.subtitleView.text.isNullOrEmpty()
    }

    override fun onItemClick(holder: HomeItemAdapter.BaseHolder, view: View) {
        onClick(this, view)
    }

    override fun isSameItem(other: ActionTarget): Boolean = other is ActionItem && other.itemContext.event == itemContext.event

    override fun isContentSame(other: ActionTarget): Boolean = other === this

    /**
     * Where a card belongs: its event on the bus that shows it.
     */
    class ItemContext(@JvmField val host: ActionHost, @JvmField val bus: EventBus, @JvmField val event: LauncherEvent) {
        /**
         * Takes the card away until its event is subscribed again.
         */
        fun dismiss() = bus.dismiss(event)
    }
}
