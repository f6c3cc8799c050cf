/*
 * Wraps a drawable, reports a fixed intrinsic size and insets the wrapped drawable's bounds evenly
 * by the scale.
 */
package app.launcher;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * Draws a drawable at a fraction of its bounds, centred, with the given intrinsic size.
 */
public class ScaledDrawable extends DrawableWrapper {
    public final int width;
    public final int height;
    public final float scale;

    public ScaledDrawable(Drawable drawable, int width, int height, float scale) {
        super(drawable);
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public ScaledDrawable(Drawable drawable, float scale) {
        // The size is taken from the drawable once, here; later changes to it are not seen.
        this(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), scale);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // e.g. width 100 and scale 0.6: dx is 20, so it draws from 20 to 80; a scale above 1 grows
        // past the bounds.
        final int dx = Math.round(bounds.width() * (1f - scale) / 2f);
        final int dy = Math.round(bounds.height() * (1f - scale) / 2f);
        super.onBoundsChange(new Rect(bounds.left + dx, bounds.top + dy, bounds.right - dx, bounds.bottom - dy));
    }
}
