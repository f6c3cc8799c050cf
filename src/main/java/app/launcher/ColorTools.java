/*
 * A contrast helper built on AndroidX ColorUtils.
 */
package app.launcher;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public final class ColorTools {
    /**
     * Returns color, stepped toward black on a light background or toward white on a dark one
     * until its contrast with the (opaque) background reaches minRatio.
     */
    public static int ensureContrast(int color, int background, boolean flag, double minRatio) {
        // A background with luminance above 0.5 counts as light and pushes the colour toward
        // black; any other background pushes it toward white.
        final int target = ColorUtils.calculateLuminance(background) > 0.5 ? Color.BLACK : Color.WHITE;
        int result = color;
        for (int step = 1; step <= 20 && ColorUtils.calculateContrast(result, background) < minRatio; step++) {
            // Each step blends the original colour, not the last result, 5% further toward the
            // target. At step 20 the result is the target itself, which is returned even if
            // contrast is still below minRatio.
            result = ColorUtils.blendARGB(color, target, step / 20F);
        }
        return result;
    }
}
