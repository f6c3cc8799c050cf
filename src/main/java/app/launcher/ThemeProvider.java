/*
 * Holds the look settings for one launcher instance. It reads the modes from shared preferences on
 * each call and caches only darkTheme. The constructor calls update, so darkTheme is valid at
 * once. After a preference or night-mode change it stays stale until update runs again. Mode
 * numbers index the label arrays directly.
 */
package app.launcher;

import android.app.WallpaperManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.CalendarContract;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import ninja.sesame.lib.bridge.v1.SesameFrontend;

/**
 * The look settings: the background colour mode (0 follows the system's night mode, 1 light, 2
 * dark) decides the dark theme; the text colour mode is 0 (the theme's), 1 light or 2 dark.
 */
public final class ThemeProvider {
    public boolean darkTheme;
    public final Context context;
    public final ActionHost launcher;
    /**
     * Whether the home list shows as a grid of icons; the home activity follows it
     * (FlagObserverCoroutine). The navigator turns it on for the icon picker's page.
     */
    public final MutableStateFlow<Boolean> gridLayout = StateFlowKt.MutableStateFlow(false);

    public ThemeProvider(ActionHost launcher) {
        this.launcher = launcher;
        this.context = launcher.context;
        update();
    }

    /**
     * Reads the background colour mode again, after it changed.
     */
    public void update() {
        final int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        final int mode = colorMode();
        // Example: mode 0 on a night-mode device gives dark. Mode 1 is always light, and mode 2 is
        // always dark.
        this.darkTheme = mode == 2 || (mode == 0 && nightMode == Configuration.UI_MODE_NIGHT_YES);
    }

    public int colorMode() {
        // Read afresh on every call, so a new value shows without calling update. It is 0 when
        // unset.
        return launcher.preferences.getInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", 0);
    }

    public int getDarkTextMode() {
        // The same key that TextColorDialog writes. It is 0, the theme's colour, when unset.
        return launcher.preferences.getInt("dralalio.launcher.key.DARK_TEXT_MODE", 0);
    }

    public CharSequence summaryFor(int mode) {
        // mode indexes the array directly, so a value outside it throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getTextArray(R.array.background_color_modes)[mode];
    }

    public CharSequence getDarkTextColorDescription(int mode) {
        return context.getResources().getTextArray(R.array.text_color_modes)[mode];
    }

    /**
     * Looked up only when the wallpaper row is tapped.
     */
    public WallpaperManager getWallpaperManager() {
        return WallpaperManager.getInstance(context);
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
        // The client is acquired only to test that the provider exists, then closed at once, so it
        // is never held.
        client.close();
        return true;
    }
}
