/*
 * Draws a bitmap whose gravity is always applied left-to-right, and whose outline is a rounded
 * rectangle built from the base class's bounds and corner radius.
 */
package app.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

public class RoundedIconDrawable extends BigPictureDrawableBase {
    public RoundedIconDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public void applyGravity(int gravity, int width, int height, Rect container, Rect outRect) {
        // Pinning the layout direction to LTR makes START and END gravities resolve as LEFT and
        // RIGHT even in right-to-left locales.
        Gravity.apply(gravity, width, height, container, outRect, View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    public void getOutline(Outline outline) {
        computeBounds();
        outline.setRoundRect(this.bounds, this.cornerRadius);
    }
}
