/*
 * background is fixed. textColor stays 0 until compute runs, and it is recomputed only when
 * compute is called again.
 */
package app.launcher;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * The text colour that reads on a background colour: black on a light one, white on a dark one.
 * It is set by compute().
 */
public final class TextColorHolder {
    public final int background;
    public int textColor;

    public TextColorHolder(int background) {
        this.background = background;
    }

    public void compute() {
        // Example: grey 0x808080 has a luminance of about 0.22, so the text is white. Exactly 0.5
        // also gives white.
        textColor = ColorUtils.calculateLuminance(background) > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
