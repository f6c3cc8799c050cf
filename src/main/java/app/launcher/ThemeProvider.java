package app.launcher;

import android.content.res.Configuration;

/**
 * The look settings: the dark theme follows the system's night mode.
 */
public final class ThemeProvider {
    public final boolean darkTheme;

    public ThemeProvider(ActionHost launcher) {
        final int nightMode = launcher.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        this.darkTheme = nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
