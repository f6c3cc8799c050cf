/*
 * Wraps a bitmap as a one-argument function that writes it to a stream as PNG, so Kotlin code can
 * pass it wherever an OutputStream consumer is wanted.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.graphics.Bitmap;

import java.io.OutputStream;

/**
 * Writes a screenshot as a PNG to the stream it is given.
 */
public final class PicturesDirFunction implements Function1<OutputStream, kotlin.Unit> {
    public final Bitmap bitmap;

    public PicturesDirFunction(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void writeTo(OutputStream stream) {
        // PNG is lossless, so the quality of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }

    @Override
    public kotlin.Unit invoke(OutputStream stream) {
        writeTo(stream);
        return kotlin.Unit.INSTANCE;
    }
}
