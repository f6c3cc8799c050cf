/*
 * A single yes-or-no check, answered by calling isMet.
 */
package app.launcher;

public interface Condition {
  boolean isMet();
}
