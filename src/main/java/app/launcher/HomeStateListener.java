/*
 * Forwards two layout-manager events to an optional SwipeDetector listener and does nothing while
 * listener is null; scrollbarView is only stored.
 */
package app.launcher;

import dralalio.launcher.scrollbar.ScrollbarView;

/**
 * Told by the list's layout manager when a scroll hits the list's top or bottom; hands that on to
 * the gesture listener and shows the pull on the scrollbar's layout.
 */
public final class HomeStateListener {
    public final ScrollbarView scrollbarView;
    public SwipeDetector.HomeStateListener listener;

    public HomeStateListener(ScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    public void onOverScroll(int unconsumed) {
        // Zero means the scroll was fully used, so no tracking starts. The sign picks the edge:
        // -12 gives startTracking(true) and 12 gives startTracking(false).
        if (listener != null && unconsumed != 0) {
            listener.startTracking(unconsumed < 0);
        }
    }

    public void onScrollStateChanged() {
        if (listener != null) {
            listener.onStateChanged();
        }
    }
}
