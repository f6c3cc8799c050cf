/*
 * List item wrapping a WidgetSizer: it reports view type 4, uses the feed item spacing plus an
 * extra amount as top padding, and binds the sizer to a WidgetViewHolder. isSameItem treats two
 * such items as the same when the superclass agrees and both sizer and padding match, and asItem
 * hands back the sizer itself.
 */
package app.launcher;

import android.view.View;

public final class FeedPaddingItem extends BaseItem implements app.launcher.ItemBinder {
    public final WidgetSizer sizer;
    public final int viewType = 4;
    public final boolean pinned = true;
    public final int paddingTop;

    public FeedPaddingItem(ActionHost host, WidgetSizer sizer, int extraPadding) {
        super(host, 18, sizer, 412316860419L, SectionItem.PADDING);
        this.sizer = sizer;
        // Top padding is the spacing dimension in pixels plus extraPadding; for example 16 px
        // spacing and extraPadding 8 give 24.
        this.paddingTop = context.getResources().getDimensionPixelOffset(R.dimen.v8_feed_item_spacing) + extraPadding;
    }

    @Override
    public boolean isSameItem(ActionTarget other) {
        // The superclass check runs first; after it, a different object that is not a
        // FeedPaddingItem throws IllegalArgumentException rather than returning false.
        if (!super.isSameItem(other)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (!(other instanceof FeedPaddingItem)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        FeedPaddingItem otherItem = (FeedPaddingItem) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sizer, otherItem.sizer)) {
            return false;
        }
        return this.paddingTop == otherItem.paddingTop;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    /**
     * The holder must be a WidgetViewHolder, or the cast after the padding step throws
     * ClassCastException.
     */
    @Override
    public void bind(HomeItemAdapter.BaseHolder viewHolder) {
        // Padding is reset only when it differs, and the left, right and bottom values are kept.
        if (viewHolder.itemView.getPaddingTop() != this.paddingTop) {
            View view = viewHolder.itemView;
            view.setPadding(view.getPaddingLeft(), this.paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        }
        ((WidgetViewHolder) viewHolder).bindItem(this.sizer);
    }

    /**
     * A long press opens the widget's panel with its size slider.
     */
    @Override
    public boolean onItemLongClick(HomeItemAdapter.BaseHolder holder, View view) {
        return QuickReplyParams.show(host, sizer, view);
    }

    @Override
    public LaunchableItem asItem() {
        return this.sizer;
    }

    public String toString() {
        return new StringBuilder("Gg7uyxipW8cG(Og7uyxipWuAqdn0KbZ4=").append(this.sizer).append(')').toString();
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public int getFlags() {
        return 0;
    }
}
