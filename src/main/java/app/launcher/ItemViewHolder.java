/*
 * Holds the views of one home-list row showing the current time slot, an app's notification entry
 * and a badge, and fills them from the global HomeStore state. The constructor inflates the
 * layout, looks up each view, routes clicks and long clicks to the listener, sets the title font
 * and badge icon, then draws once and attaches a wallpaper tap forwarder. bind compares the
 * store's current item with boundItem, the item it last drew, so repeated calls only touch the
 * sections whose values changed. updateLayout re-binds and then requests a new layout pass.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ItemViewHolder extends HomeItemAdapter.BaseHolder {
    public final TextView captionView;
    public final View clickTarget;
    public final TextView headlineView;
    public final TextView timeView;
    public final TextView titleView;
    public final ImageView avatarView;
    public final ImageView badgeView;
    public final TextView bodyView;
    public final TextView actionButton;
    public final TextView weatherView;
    /**
     * Null until the first bind; on that first bind, a section whose new value is also null
     * compares equal and is left as the layout inflated it.
     */
    public FluxState.FluxItem boundItem;

    public ItemViewHolder(ActionHost actionHost, HolderListener touchHandler, ViewGroup parent) {
        // The layout is inflated with attachToRoot false, so the parent only supplies layout
        // params and the view is not added to it here.
        this(actionHost, touchHandler, LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification_base, parent, false));
    }

    private ItemViewHolder(ActionHost actionHost, HolderListener touchHandler, View view) {
        super(actionHost, touchHandler, view, false, 8);
        this.titleView = (TextView) view.findViewById(R.id.titleView);
        this.bodyView = (TextView) view.findViewById(R.id.bodyView);
        this.avatarView = (ImageView) view.findViewById(R.id.avatarView);
        this.actionButton = (TextView) view.findViewById(R.id.actionButton);
        this.captionView = (TextView) view.findViewById(R.id.captionView);
        this.badgeView = (ImageView) view.findViewById(R.id.badgeView);
        this.headlineView = (TextView) view.findViewById(R.id.headlineView);
        this.timeView = (TextView) view.findViewById(R.id.timeView);
        this.clickTarget = view.findViewById(R.id.clickTarget);
        this.weatherView = (TextView) view.findViewById(R.id.weatherView);
        // The title and the separate click target both report clicks and long clicks to the same
        // listener, each passing this holder.
        touchHandler.setClickListener(this, this.titleView);
        touchHandler.setClickListener(this, this.clickTarget);
        touchHandler.setLongClick(this, this.titleView);
        touchHandler.setLongClick(this, this.clickTarget);
        CustomFontManager.TypefaceSet fontSet = actionHost.fontManager.typefaceSet;
        // Fails fast if the font manager has no typeface set yet, before the title font is
        // applied.
        Objects.requireNonNull(fontSet);
        this.titleView.setTypeface(fontSet.getMedium());
        Context context = view.getContext();
        // The badge drawable is set once here; bind only switches the badge view's visibility.
        this.badgeView.setImageDrawable(ArtDrawable.Factory.create(ArtDrawable.Companion, R.drawable.glance_badge_icon, context, 0.0f, 4));
        // Runs only after every view field is assigned, because bind writes to all of them.
        bind();
        // Every touch on the row is also offered to the wallpaper; that listener returns false, so
        // the touch is not consumed by it.
        view.setOnTouchListener(new WallpaperTapListener(actionHost));
    }

    /**
     * Each section is compared with the previous item and left alone when equal. Missing or empty
     * text hides its view.
     */
    public final void bind() {
        // newItem must be non-null, since its slot is read directly below.
        FluxState.FluxItem newItem = HomeStore.current.state;
        FluxState.FluxItem currentItem = this.boundItem;
        String caption = null;
        TimeSlot oldSlot = currentItem != null ? currentItem.slot : null;
        TimeSlot newSlot = newItem.slot;
        // A single timestamp serves both the expiry check and formatTime, so they agree. For
        // example, with endMillis 1000 and now 1500, an unchanged slot is still redrawn; at now
        // 900 it is skipped.
        long now = System.currentTimeMillis();
        boolean changed = !Intrinsics.areEqual(oldSlot, newSlot);
        // The slot texts are also refreshed once the current slot has ended
        if (changed || newSlot != null && now > newSlot.interval.endMillis) {
            TextView headlineView = this.headlineView;
            String headline;
            if (newSlot != null) {
                headline = newSlot.info.displayName;
            } else {
                headline = null;
            }
            if (headline != null && headline.length() != 0) {
                headlineView.setVisibility(View.VISIBLE);
                headlineView.setText(headline);
            } else {
                headlineView.setVisibility(View.GONE);
            }
            TextView timeView = this.timeView;
            CharSequence time;
            if (newSlot != null) {
                time = newSlot.formatTime(now);
            } else {
                time = null;
            }
            if (time != null && time.length() != 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(time);
            } else {
                timeView.setVisibility(View.GONE);
            }
        }
        // The slot check above runs before this early return, so an expired slot is redrawn even
        // when the item itself is unchanged.
        if (Intrinsics.areEqual(this.boundItem, newItem)) {
            return;
        }
        // Each section below is compared against boundItem, which is replaced only at the end,
        // after all sections have been compared.
        FluxState.FluxItem previousItem = this.boundItem;
        LaunchableItem oldApp = previousItem != null ? previousItem.appNotifications : null;
        LaunchableItem newApp = newItem.appNotifications;
        if (!Intrinsics.areEqual(oldApp, newApp)) {
            TextView actionButton = this.actionButton;
            CharSequence label;
            if (newApp != null) {
                label = newApp.title;
            } else {
                label = null;
            }
            if (label != null && label.length() != 0) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(label);
            } else {
                actionButton.setVisibility(View.GONE);
            }
            // The avatar is shown whenever an app is present. If that app has no icon, the
            // drawable is cleared and the avatar stays visible but empty.
            this.avatarView.setVisibility(newApp != null ? View.VISIBLE : View.GONE);
            ImageView avatarView = this.avatarView;
            ArtDrawable icon;
            if (newApp != null) {
                Context context = this.itemView.getContext();
                Drawable appIcon = newApp.getIcon();
                if (appIcon != null) {
                    icon = ArtDrawable.Companion.fromDrawable(appIcon, context, 0.7f);
                } else {
                    icon = null;
                }
            } else {
                icon = null;
            }
            avatarView.setImageDrawable(icon);
        }
        FluxState.FluxItem lastItem = this.boundItem;
        BadgeInfo.Badge oldBadge = lastItem != null ? lastItem.badge : null;
        BadgeInfo.Badge newBadge = newItem.badge;
        if (!Intrinsics.areEqual(oldBadge, newBadge)) {
            // caption starts as null and is set only from a non-null badge, so a missing badge
            // hides the caption.
            TextView captionView = this.captionView;
            if (newBadge != null) {
                caption = newBadge.caption;
            }
            if (caption != null && caption.length() != 0) {
                captionView.setVisibility(View.VISIBLE);
                captionView.setText(caption);
            } else {
                captionView.setVisibility(View.GONE);
            }
            // The badge icon shows only when a badge exists and its visible flag is true.
            this.badgeView.setVisibility((newBadge != null ? newBadge.visible : false) ? View.VISIBLE : View.GONE);
        }
        // Stored last, so the next call compares against what was just drawn.
        this.boundItem = newItem;
    }

    /**
     * Draws the header's state again before the row reads its views' positions, and lays the row
     * out anew.
     */
    public final void updateLayout() {
        bind();
        // The layout request comes after bind, so any views switched to GONE or VISIBLE are
        // measured again.
        this.itemView.requestLayout();
    }

    @Override
    public String toString() {
        return "DgvlzxaLevE4U1sIb5RB{Gw7v2zWyf/AqaQ()}";
    }
}
