package app.launcher;

/**
 * A result that carries a value of type R.
 */
public interface ResultBase<R> {
}
