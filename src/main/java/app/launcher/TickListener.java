/*
 * Both methods default to no-ops, so an implementer overrides only the ones it needs.
 */
package app.launcher;

/**
 * Told when the home screen comes back (with the time) and when it stops showing.
 */
public interface TickListener {
    default void onTick(long now) {
    }

    default void onStop() {
    }
}
