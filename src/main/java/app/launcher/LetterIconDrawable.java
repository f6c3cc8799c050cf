/*
 * Draws a circle sized to the shorter side of its bounds with one centred letter whose text size
 * follows the circle. Alpha applies to both paints, and the colour filter applies to the text
 * paint.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * An icon made of a letter: a filled circle of the background colour with the letter centred on
 * it, in the text colour and the typeface given (the default one when null, bold when asked).
 */
public final class LetterIconDrawable extends Drawable {
    private final String letter;
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A scratch rectangle reused by draw to measure the letter, so no new rectangle is made per
     * frame.
     */
    private final Rect bounds = new Rect();

    /**
     * Set bits of mask leave the matching argument at its default: 16 the typeface, 32 bold.
     */
    public LetterIconDrawable(Context context, Character letter, int textColor, int background, Typeface typeface, boolean bold, int mask) {
        // For example, mask 48 drops both arguments, giving the default typeface, not bold.
        if ((mask & 16) != 0)
            typeface = null;
        if ((mask & 32) != 0)
            bold = false;
        this.letter = String.valueOf(letter);
        circle.setColor(background);
        text.setColor(textColor);
        text.setTextAlign(Paint.Align.CENTER);
        // Typeface.create with a null family gives the default typeface in the requested style.
        text.setTypeface(Typeface.create(typeface, bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect area = getBounds();
        // For example, bounds of 100 by 60 give a radius of 30, so the letter is drawn at text
        // size 30.
        final float radius = Math.min(area.width(), area.height()) / 2f;
        canvas.drawCircle(area.exactCenterX(), area.exactCenterY(), radius, circle);
        text.setTextSize(radius);
        text.getTextBounds(letter, 0, letter.length(), bounds);
        // getTextBounds measures relative to the baseline, so subtracting the glyph box's centre
        // places the glyph's visible middle on the circle's centre.
        canvas.drawText(letter, area.exactCenterX(), area.exactCenterY() - bounds.exactCenterY(), text);
    }

    @Override
    public void setAlpha(int alpha) {
        circle.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        text.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
