package app.launcher;

/**
 * Implementations supply the settings view model through getResult.
 */
public interface ResultProvider extends ComposeScope {
  SettingsViewModel getResult();
}
