package app.launcher;

/**
 * Reads messages of type T.
 */
public interface Parser<T> {
}
