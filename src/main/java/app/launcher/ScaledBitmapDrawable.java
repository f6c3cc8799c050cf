/*
 * Wraps a bitmap in a BitmapDrawable, taking its intrinsic size, and shrinks it by the scale.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawn at a fraction of the icon's size, centred.
 */
public final class ScaledBitmapDrawable extends ScaledDrawable {
    public ScaledBitmapDrawable(Bitmap bitmap, float scale) {
        super(new BitmapDrawable(null, bitmap), scale);
    }
}
