/*
 * On click, draws the decor view into a new bitmap with the overlay hidden, saves it through
 * ScreenshotSaver under a time-based name, and toasts the outcome; the Ref holders carry the
 * overlay and the last toast.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import java.io.FileNotFoundException;

import dralalio.launcher.ui.HomeActivity;

/**
 * A tap on the screenshot tool saves what the home screen shows, without the tool, as a PNG
 * named by the time, and says so in a toast that replaces the last one.
 */
public final class ScreenshotClickHandler implements View.OnClickListener {
    public final ScreenshotSaver saver;
    public final kotlin.jvm.internal.Ref.ObjectRef toastRef;
    public final HomeActivity activity;
    public final kotlin.jvm.internal.Ref.ObjectRef layoutRef;

    public ScreenshotClickHandler(ScreenshotSaver saver, kotlin.jvm.internal.Ref.ObjectRef toastRef, HomeActivity activity, kotlin.jvm.internal.Ref.ObjectRef layoutRef) {
        this.saver = saver;
        this.toastRef = toastRef;
        this.activity = activity;
        this.layoutRef = layoutRef;
    }

    @Override
    public void onClick(View v) {
        final View overlay = (View) layoutRef.element;
        final View screen = activity.getWindow().getDecorView();
        // Sizes are kept at least 1, since createBitmap rejects a zero width or height, as before
        // the first layout.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        // Only the drawing runs with the overlay invisible; it shows again before saving.
        overlay.setVisibility(View.INVISIBLE);
        screen.draw(new Canvas(bitmap));
        overlay.setVisibility(View.VISIBLE);
        // The name holds the click time in milliseconds, e.g. screenshot_123.png at clock 123.
        final String key = "screenshot_" + System.currentTimeMillis() + ".png";
        String message;
        try {
            ScreenshotSaver.saveImage(saver, key, new PicturesDirFunction(bitmap));
            message = activity.getString(R.string.screenshot_saved, key);
        } catch (FileNotFoundException e) {
            ErrorLogger.log(e, null, 1);
            message = activity.getString(R.string.screenshot_failed);
        }
        // The previous toast is cancelled first, so taps in quick succession never stack toasts.
        if (toastRef.element != null) {
            ((Toast) toastRef.element).cancel();
        }
        final Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toastRef.element = toast;
        toast.show();
    }
}
