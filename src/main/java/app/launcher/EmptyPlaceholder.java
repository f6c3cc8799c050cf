/*
 * Declares an empty final class whose only member is a public no-argument constructor.
 */
package app.launcher;

public final class EmptyPlaceholder {
  public EmptyPlaceholder() {
  }
}
