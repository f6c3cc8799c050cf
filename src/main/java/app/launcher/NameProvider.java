/*
 * Supplies a name string through its single getName method.
 */
package app.launcher;

public interface NameProvider {
    String getName();
}
