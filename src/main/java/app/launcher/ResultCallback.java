package app.launcher;

/**
 * A Callback whose error type is always ErrorType.
 */
public interface ResultCallback<T> extends Callback<T, ErrorType> {
}
