/*
 * Base class for wallpaper watchers: subclasses start and stop listening and record the dark-text
 * answer through setDark, which is read from dark.
 */
package app.launcher;

import android.app.WallpaperManager;

/**
 * A watcher that listens to the wallpaper while it runs and keeps whether the wallpaper asks for
 * dark text.
 */
public abstract class ListeningAction {
    public final WallpaperManager wallpaperManager;
    public boolean dark;

    public ListeningAction(ActionHost host) {
        // The wallpaper manager is taken once, at construction, from the host's theme settings.
        this.wallpaperManager = host.themeSettings.getWallpaperManager();
    }

    public abstract void startListening();

    public abstract void stopListening();

    public final void setDark(boolean dark) {
        this.dark = dark;
    }
}
