package app.launcher;

/**
 * Success and failure both carry type S.
 */
public interface Callback2<S> {
  void onSuccess(S value);
  void onFailure(S error);
}
