/*
 * Holds only the empty nested Args type; it has no fields or methods.
 */
package app.launcher;

/**
 * An action as a target names it; its args reach the ActionHandler.
 */
public final class ActionSpec {
    public static final class Args {
    }
}
