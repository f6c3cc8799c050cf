/*
 * Draws an icon tile: it fills a shape with the background colour, then draws the glyph centred
 * and inset to a share of the bounds. The shape comes from AdaptiveIconShapeManager when it has
 * one, scaled from a 100 by 100 box onto the bounds; otherwise it is an oval that fills the
 * bounds. The drawable's intrinsic size is a 48dp square.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A glyph on a filled icon shape: the shape in the background colour, the glyph in its middle at
 * the given share of the size, tinted with its colour.
 */
public final class PaddedIconDrawable extends Drawable {
    public final Drawable glyph;
    public final float scale;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    /**
     * Mask bit 4 leaves the glyph its own colours; bit 16 gives the scale its default, 0.6.
     */
    public PaddedIconDrawable(Context context, Drawable glyph, int glyphColor, int background, float scale, int mask) {
        this.glyph = glyph;
        // With bit 16 set, the passed scale is ignored: a scale of 0.9 with mask 16 still becomes
        // 0.6.
        this.scale = (mask & 16) != 0 ? 0.6f : scale;
        // 48dp in pixels: at density 2.75 this is round(132.0) = 132.
        this.size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        if ((mask & 4) == 0) {
            glyph.setTint(glyphColor);
        }
        paint.setColor(background);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final Path shape = new Path();
        final Path mask = AdaptiveIconShapeManager.Companion.getShapePath();
        if (mask != null) {
            // set copies the shared path, so the transform below leaves the original untouched.
            shape.set(mask);
            final Matrix matrix = new Matrix();
            matrix.setScale(bounds.width() / 100f, bounds.height() / 100f);
            matrix.postTranslate(bounds.left, bounds.top);
            shape.transform(matrix);
        } else {
            shape.addOval(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
        }
        canvas.drawPath(shape, paint);
        // Equal margins on each side: width 100 with scale 0.6 gives dx = round(100 * 0.4 / 2) =
        // 20, so the glyph spans 20 to 80.
        final int dx = Math.round(bounds.width() * (1f - scale) / 2f);
        final int dy = Math.round(bounds.height() * (1f - scale) / 2f);
        glyph.setBounds(bounds.left + dx, bounds.top + dy, bounds.right - dx, bounds.bottom - dy);
        glyph.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both layers so the tile and the glyph fade together.
        paint.setAlpha(alpha);
        glyph.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        glyph.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
