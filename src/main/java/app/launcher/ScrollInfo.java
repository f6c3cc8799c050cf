/*
 * Holds the home list's measures for its listeners: update stores the view, height and insets,
 * recomputes the top spacer and tells every listener, and the getters derive the usable space and
 * popup placement from the stored values.
 */
package app.launcher;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The metrics of the home list: its height, the insets, the scroll offset, the height of the
 * spacer above the first row and the icon size. HomeActivity updates them; the listeners are
 * told of each change.
 */
public final class ScrollInfo {
    public final Context context;
    public View view;
    public int scrollOffset;
    public int trackOffset;
    public int viewHeight;
    public int topPadding;
    public int bottomPadding;
    public int topSpacerHeight;
    public int offset;
    public float density;
    public final int iconSize;
    /** The height of a row of the list. */
    public final int itemHeight;
    public final List<ScrollListener> listeners = new ArrayList<>();

    public ScrollInfo(ActionHost host) {
        this.context = host.context;
        this.density = context.getResources().getDisplayMetrics().density;
        // Until the first update, the spacer has no inset added.
        this.topSpacerHeight = context.getResources().getDimensionPixelSize(R.dimen.home_top_spacer);
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.home_icon_size);
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.home_row_height);
    }

    /**
     * Sets the list's view, height and insets; the top spacer is the status bar inset plus the
     * header room.
     */
    public void update(View view, int height, int top, int bottom) {
        this.view = view;
        this.viewHeight = height;
        this.topPadding = top;
        this.bottomPadding = bottom;
        // e.g. a 24 px inset and a 56 px spacer dimension give 80.
        this.topSpacerHeight = top + context.getResources().getDimensionPixelSize(R.dimen.home_top_spacer);
        notifyChanged();
    }

    public int getTrackStart() {
        return topPadding;
    }

    public int getBottomInset() {
        return bottomPadding;
    }

    public int getHeightOffset() {
        return bottomPadding + offset;
    }

    public int getAvailableHeight() {
        // e.g. height 2000 with insets 50 and 100 leaves 1850.
        return viewHeight - topPadding - bottomPadding;
    }

    /**
     * The tallest a popup over the list may be: the room between the insets.
     */
    public int maxHeight() {
        return getAvailableHeight();
    }

    /**
     * The top of a popup of height h that is centred on the screen point y, kept between the insets.
     */
    public float getY(int y, int h) {
        // e.g. height 2000, insets 50 and 100, h 400: y 1800 gives 1500 and y 100 gives 50; a
        // popup taller than the room sits at topPadding.
        return Math.max(topPadding, Math.min(y - h / 2, viewHeight - bottomPadding - h));
    }

    public void notifyChanged() {
        // The copy lets a listener add or remove listeners while being told.
        for (ScrollListener listener : new ArrayList<>(listeners)) {
            listener.onItemChanged(this);
        }
    }

    public interface ScrollListener {
        void onItemChanged(ScrollInfo info);
    }
}
