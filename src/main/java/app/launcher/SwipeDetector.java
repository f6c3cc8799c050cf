/*
 * Only a namespace for its nested listener. The outer class holds no state and no members.
 */
package app.launcher;

/**
 * Gestures that start where the home list can scroll no further.
 */
public final class SwipeDetector {
    public interface HomeStateListener {
        /**
         * The list was pulled past its top (fromDock) or its bottom while dragging.
         */
        void startTracking(boolean fromDock);

        void onStateChanged();
    }
}
