package app.launcher;

/**
 * Implementations supply a ResultValue through getResult.
 */
public interface ResultProvider extends ComposeScope {
  ResultValue getResult();
}
