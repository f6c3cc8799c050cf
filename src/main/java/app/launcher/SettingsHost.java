/*
 * Receives the screens that SettingsViewModel.showScreen forwards to it.
 */
package app.launcher;

/**
 * Shows a settings screen in place of the current one.
 */
public interface SettingsHost {
    void showScreen(SettingsItem.ScreenParams params);
}
