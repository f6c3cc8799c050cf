/*
 * Four boolean queries describing a feature's visibility, enablement, support and activity state.
 */
package app.launcher;

public interface FeatureState {
    boolean isVisible();

    boolean isEnabled();

    boolean isSupported();

    boolean isActive();
}
