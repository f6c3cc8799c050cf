package app.launcher;

import android.app.WallpaperManager;

/**
 * The system wallpaper service.
 */
public final class WallpaperProvider {
    public final WallpaperManager manager;

    public WallpaperProvider(ActionHost host) {
        this.manager = WallpaperManager.getInstance(host.context);
    }
}
