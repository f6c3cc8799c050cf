/*
 * Thin wrapper over WallpaperManager. manager points back at this instance, so callers reach it
 * either way.
 */
package app.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The system wallpaper service. WallpaperManager is looked up only when a command is sent, not at
 * start: the launcher starts without touching it (Robolectric's SDK-35 runtime cannot load that
 * class, whose shadow names SDK-36 types).
 */
public final class WallpaperProvider {
    public final Context context;
    public final WallpaperProvider manager = this;

    public WallpaperProvider(ActionHost host) {
        // Only the context is kept from the host.
        this.context = host.context;
    }

    public void sendWallpaperCommand(IBinder windowToken, String action, int x, int y, int z, Bundle extras) {
        // getInstance runs on each call and nothing is cached, so the class is first touched here.
        WallpaperManager.getInstance(context).sendWallpaperCommand(windowToken, action, x, y, z, extras);
    }
}
