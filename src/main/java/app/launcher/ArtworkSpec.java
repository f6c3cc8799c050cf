/*
 * Square artwork size in pixels, taken from the home icon dimension so the artwork matches the
 * icons.
 */
package app.launcher;

import android.content.Context;

/**
 * The size in pixels that media artwork is shown at.
 */
public final class ArtworkSpec {
    public final int width;
    public final int height;

    public ArtworkSpec(Context context) {
        this.width = this.height = context.getResources().getDimensionPixelSize(R.dimen.home_icon_size);
    }
}
