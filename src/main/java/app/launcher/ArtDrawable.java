/*
 * Scaled drawable that can paint a blurred drop shadow under its icon. draw renders the wrapped
 * drawable's shape into an offscreen bitmap, extracts and blurs its alpha, paints that in the
 * shadow colour, and then the scaled drawing happens on top.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn at a fraction of the space given to it, for the media and glance buttons.
 */
public final class ArtDrawable extends ScaledDrawable {
    public static final Companion Companion = new Companion();

    private final int shadowRadius, shadowDx, shadowDy;
    private final Paint shadowPaint;

    public ArtDrawable(Drawable drawable, float scale) {
        // Radius 0 with withoutShadow true, so this form never draws a shadow.
        this(drawable, 0, 0, 0, 0, scale, true);
    }

    /**
     * The drawable over its shadow: its shape blurred by the radius, moved by dx and dy (pixels),
     * in the shadow colour; withoutShadow leaves the shadow out.
     */
    public ArtDrawable(Drawable drawable, int shadowRadius, int shadowDx, int shadowDy, int shadowColor, float scale, boolean withoutShadow) {
        super(drawable, scale);
        // A radius of 0 turns the shadow off in draw.
        this.shadowRadius = withoutShadow ? 0 : shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(shadowColor);
    }

    @Override
    public void draw(Canvas canvas) {
        final Drawable drawable = getWrappedDrawable();
        final Rect bounds = drawable != null ? drawable.getBounds() : null;
        // There is no shadow without a wrapped drawable or with empty bounds, since the bitmap
        // needs a positive size.
        if (shadowRadius > 0 && bounds != null && !bounds.isEmpty()) {
            final Bitmap shape = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            final Canvas shapeCanvas = new Canvas(shape);
            // Moves the drawable's bounds to the bitmap's origin: bounds (10, 10, 58, 58) land at
            // 0, 0 to 48, 48.
            shapeCanvas.translate(-bounds.left, -bounds.top);
            drawable.draw(shapeCanvas);
            final Paint blur = new Paint();
            blur.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
            final int[] offset = new int[2];
            // The blurred alpha spreads past the shape, so the returned bitmap is larger, and
            // offset holds where its corner sits relative to the shape's.
            final Bitmap shadow = shape.extractAlpha(blur, offset);
            // An alpha-only bitmap takes its colour from the paint, so the shadow comes out in the
            // shadow colour. With bounds left 10, an offset of -8 and dx 2, it starts at x 4.
            canvas.drawBitmap(shadow, bounds.left + offset[0] + shadowDx, bounds.top + offset[1] + shadowDy, shadowPaint);
        }
        super.draw(canvas);
    }

    public static final class Companion {
        public ArtDrawable fromDrawable(Drawable drawable, Context context, float scale) {
            // Mutated so later changes, such as new bounds, do not reach other users of the same
            // drawable state.
            return new ArtDrawable(drawable.mutate(), scale);
        }
    }

    public static final class Factory {
        /**
         * Mask bit 4 gives the scale its default, the whole space.
         */
        public static ArtDrawable create(Companion companion, int resId, Context context, float scale, int mask) {
            return companion.fromDrawable(context.getDrawable(resId), context, (mask & 4) != 0 ? 1f : scale);
        }
    }
}
