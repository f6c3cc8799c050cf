/*
 * Both callbacks take the same type S, so a failure arrives as a value of the success type.
 */
package app.launcher;

/**
 * Success and failure both carry type S.
 */
public interface OutcomeCallback<S> {
  void onSuccess(S value);
  void onFailure(S error);
}
