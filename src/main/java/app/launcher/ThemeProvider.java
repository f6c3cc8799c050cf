package app.launcher;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.CalendarContract;

import ninja.sesame.lib.bridge.v1.SesameFrontend;

/**
 * The look settings: the dark theme follows the system's night mode.
 */
public final class ThemeProvider {
    public final boolean darkTheme;
    public final Context context;

    public ThemeProvider(ActionHost launcher) {
        this.context = launcher.context;
        final int nightMode = launcher.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        this.darkTheme = nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public ThemeProvider current() {
        return this;
    }

    /**
     * Whether Sesame's shortcuts show beside the apps' own: the user turned the launcher
     * integration on in Sesame.
     */
    public boolean getSesameShortcuts() {
        return SesameFrontend.getIntegrationState(context);
    }

    /**
     * Whether the device has a calendar provider to read events from.
     */
    public boolean getCalendarAvailable() {
        final ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(CalendarContract.AUTHORITY);
        if (client == null) {
            return false;
        }
        client.close();
        return true;
    }
}
