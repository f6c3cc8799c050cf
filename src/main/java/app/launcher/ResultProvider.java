package app.launcher;

/**
 * Implementations supply the settings view model through getViewModel.
 */
public interface ResultProvider extends ComposeScope {
  SettingsViewModel getViewModel();
}
