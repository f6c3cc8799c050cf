/*
 * Decodes the data behind a content URI into a drawable built with the context's resources.
 */
package app.launcher;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an image that a notification shares by content URI.
 */
public final class ImageLoader {
    /**
     * Null when the data is not an image.
     */
    public static Drawable load(Uri uri, Context context) throws IOException {
        // The stream is closed on every path. A URI that cannot be opened throws IOException to
        // the caller rather than returning null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A null stream also ends as a null drawable.
            if (in == null) {
                return null;
            }
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        }
    }
}
