/*
 * Tracks wallpaper color changes between startListening and stopListening. The dark flag is reset
 * to false on start and set to true on matching change events.
 */
package app.launcher;

import android.app.WallpaperColors;
import android.app.WallpaperManager;

public final class WallpaperColorsWatcher extends ListeningAction implements WallpaperManager.OnColorsChangedListener {
    public WallpaperColorsWatcher(ActionHost actionContext) {
        super(actionContext);
    }

    @Override
    public final void stopListening() {
        this.wallpaperManager.removeOnColorsChangedListener(this);
    }

    @Override
    public final void startListening() {
        // With a null handler, WallpaperManager delivers the callbacks on the main looper.
        this.wallpaperManager.addOnColorsChangedListener(this, null);
        setDark(false);
    }

    @Override
    public final void onColorsChanged(WallpaperColors wallpaperColors, int which) {
        // Bit 1 is WallpaperManager.FLAG_SYSTEM, so only changes that include the system wallpaper
        // set dark. Changes to the lock wallpaper alone are ignored.
        if ((which & 1) == 1) {
            setDark(true);
        }
    }
}
