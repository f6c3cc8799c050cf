/*
 * Pairs a bitmap with a tint computed once, at construction, from its pixels.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A rendered icon and its colour: the average of its visible pixels.
 */
public final class ImageRef {
    public final Bitmap bitmap;
    public final int tint;

    public ImageRef(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.tint = averageColor(bitmap);
    }

    static int averageColor(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0, green = 0, blue = 0, count = 0;
        for (int pixel : pixels) {
            // Only pixels more than half opaque count, so transparent areas do not pull the colour
            // toward black; with none, the tint is 0. Example: visible reds of 200 and 100 average
            // to 150, and the result is fully opaque. The long sums keep large bitmaps from
            // overflowing.
            if (Color.alpha(pixel) > 127) {
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        return count == 0 ? 0 : Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }
}
