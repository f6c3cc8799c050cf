/*
 * Holds constants only, and the private constructor stops instances from being made.
 */
package app.launcher;

/**
 * Features that depend on the platform.
 */
public final class FeatureFlags {
    /** Gesture navigation came with Android 10, and its help with it. */
    public static final boolean gestureNavigation = SdkLevels.atLeastQ;

    private FeatureFlags() {
    }
}
