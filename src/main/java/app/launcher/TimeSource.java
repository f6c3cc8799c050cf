package app.launcher;

/**
 * A clock: the current time in epoch milliseconds.
 */
public interface TimeSource {
    long now();
}
