package app.launcher;

/**
 * The schema used where a message has no extensions to handle.
 */
public final class NoOpSchema implements Schema<Object> {
}
