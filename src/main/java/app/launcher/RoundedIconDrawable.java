package app.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

public class RoundedIconDrawable extends BigPictureDrawableBase {
    public RoundedIconDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public void applyGravity(int gravity, int width, int height, Rect container, Rect outRect) {
        // The trailing 0 is the layout direction, so gravity resolves left-to-right.
        Gravity.apply(gravity, width, height, container, outRect, 0);
    }

    @Override
    public void getOutline(Outline outline) {
        // Recomputed first so the outline matches the current bounds.
        computeBounds();
        outline.setRoundRect(this.bounds, this.cornerRadius);
    }
}
