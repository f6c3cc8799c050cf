/*
 * Supplies a value of type T on demand through get.
 */
package app.launcher;

public interface ValueProvider<T> {
    T get();
}
