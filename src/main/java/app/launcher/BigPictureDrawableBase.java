/*
 * Wraps a bitmap in a RoundedBitmapDrawable and has subclasses place it inside this drawable's
 * bounds. The constructor creates the rounded drawable that getWrappedDrawable returns from then
 * on. setCornerRadius keeps the field and that drawable in step, and computeBounds hands the
 * bitmap's intrinsic size to applyGravity.
 */
package app.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * A bitmap drawn with rounded corners; subclasses place it in its bounds by gravity.
 */
public abstract class BigPictureDrawableBase extends DrawableWrapper {
    public final Rect bounds = new Rect();
    public float cornerRadius;

    public BigPictureDrawableBase(Resources resources, Bitmap bitmap) {
        super(RoundedBitmapDrawableFactory.create(resources, bitmap));
    }

    public abstract void applyGravity(int gravity, int width, int height, Rect container, Rect outRect);

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        ((RoundedBitmapDrawable) getWrappedDrawable()).setCornerRadius(cornerRadius);
    }

    public void computeBounds() {
        Drawable wrapped = getWrappedDrawable();
        // The bounds field changes only here, so it stays behind getBounds() until this runs
        // again; getBounds() is the container and bounds is the output rectangle.
        applyGravity(Gravity.FILL, wrapped.getIntrinsicWidth(), wrapped.getIntrinsicHeight(), getBounds(), bounds);
    }
}
