package app.launcher;

/**
 * Staged stand-in for the settings tree's root (KeyScreen) while KeyScreen and its section screens
 * are on pending.txt: the root screen, titled, with no sections yet. It goes when KeyScreen
 * enters the build, and SettingsViewModel then builds `new KeyScreen(host)`.
 */
public final class StagedSettingsRoot extends BasePreference {
    public StagedSettingsRoot(ActionHost host) {
        super(host, "root");
    }

    @Override
    public PreferenceScreen buildScreen(PreferenceScreen.Builder parent) {
        parent.titleRes = R.string.settings;
        return parent;
    }
}
