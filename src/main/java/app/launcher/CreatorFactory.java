/*
 * Single-method factory that turns a create request into a result item.
 */
package app.launcher;

public interface CreatorFactory {
  ResultItem create(CreateRequest request);
}
