/*
 * Draws an icon over a soft shadow made from its own alpha channel. The mask is blurred and drawn
 * once in place at one opacity. It is drawn again, shifted down by an amount proportional to
 * radius, at a second opacity, and the icon is then drawn on top at full opacity. Both Paints are
 * shared and changed on every call, so drawShadow is synchronized.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class ShadowBlur {
    public static final Companion Companion = new Companion(null);

    public ShadowBlur(int radius) {
        super();
        this.radius = radius;
        this.blurPaint = new Paint(
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
        );

        this.drawPaint = new Paint(
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
        );
        this.blurFilter = new BlurMaskFilter(this.radius * 0.010416667F, BlurMaskFilter.Blur.NORMAL);
    }

    public final synchronized void drawShadow(Bitmap icon, BlurMaskFilter blurFilter, int shadowOpacity, int shapeOpacity, Canvas canvas) {
        int[] offsetXY = new int[2];
        this.blurPaint.setMaskFilter(blurFilter);

        // extractAlpha fills offsetXY with the position at which the blurred mask, larger than the
        // icon, must be drawn to stay aligned with it.
        Bitmap shadowMask = icon.extractAlpha(this.blurPaint, offsetXY);
        this.drawPaint.setAlpha(shadowOpacity);
        canvas.drawBitmap(shadowMask, offsetXY[0], offsetXY[1], this.drawPaint);
        this.drawPaint.setAlpha(shapeOpacity);
        canvas.drawBitmap(
            shadowMask,
            offsetXY[0],
            offsetXY[1] + radius * 0.020833334F,
            this.drawPaint
            );
        // Alpha is restored so the icon itself is not faded by the shadow opacities.
        this.drawPaint.setAlpha(255);
        canvas.drawBitmap(icon, 0.0F, 0.0F, this.drawPaint);
    }

    public final int radius;
    public final Paint blurPaint;
    public final Paint drawPaint;
    public final BlurMaskFilter blurFilter;

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
