/*
 * Toggles a screenshot overlay on a home activity and writes PNG images to storage. Constructing
 * it either removes a shown overlay or inflates one and attaches click and long-click handlers
 * sharing a toast holder. saveImage goes through MediaStore on newer systems or writes a plain
 * file in the app's pictures directory otherwise, handing the open stream to the writer.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import dralalio.launcher.ui.HomeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import kotlin.jvm.functions.Function0;

/** Toggles an overlay view on a {@link HomeActivity} and saves PNG images to the device's pictures. */
public final class ScreenshotSaver {
  public final HomeActivity activity;
  /**
   * Resolved once, on the first getPicturesDir call, from the activity's external pictures
   * directory.
   */
  public final kotlin.Lazy picturesDir = kotlin.LazyKt.lazy(new Function0() {
    public final File invoke() {
      return new File(String.valueOf(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
    }
  });

  public ScreenshotSaver(HomeActivity activity) {
    this.activity = activity;
    // Removes the overlay if it is shown; otherwise inflates it and wires up its listeners.
    kotlin.jvm.internal.Ref.ObjectRef layoutRef = new kotlin.jvm.internal.Ref.ObjectRef();
    layoutRef.element = activity.container.findViewById(R.id.screenshot_overlay);
    // A found overlay means one is showing, so this call hides it and attaches no listeners.
    if (layoutRef.element != null) {
      activity.container.removeView((View)layoutRef.element);
    } else {
      layoutRef.element = activity.getLayoutInflater().inflate(R.layout.screenshot_overlay, activity.container, false);
      activity.container.addView((View)layoutRef.element);
      final kotlin.jvm.internal.Ref.ObjectRef toastRef = new kotlin.jvm.internal.Ref.ObjectRef();
      // Both handlers get the same holder, so a toast set by one is visible to the other.
      toastRef.element = null;

      ((View)layoutRef.element).setOnLongClickListener(new LongClickHandler(activity, toastRef));
      ((View)layoutRef.element).setOnClickListener(new ScreenshotClickHandler(this, toastRef, activity, layoutRef));
    }
  }

  /**
   * Writes through MediaStore when SdkLevels.atLeastQ is true, otherwise to a file named by key
   * in the pictures directory.
   */
  public static final void saveImage(ScreenshotSaver saver, String key, Function1 writer) throws FileNotFoundException {
    if (SdkLevels.atLeastQ) {
      ContentResolver resolver = saver.activity.getContentResolver();
      if (resolver != null) {
        ContentValues values = new ContentValues();
        values.put("_display_name", key);
        values.put("mime_type", "image/png");
        // Marking the row pending keeps it hidden from other apps until the bytes are written.
        values.put("is_pending", true);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
          OutputStream stream = resolver.openOutputStream(uri);
          // The writer must be a PicturesDirFunction, or the cast throws ClassCastException. A
          // null resolver, uri or stream skips saving without an error.
          if (stream != null) {
            try {
              ((PicturesDirFunction)writer).writeTo(stream);
              values.put("is_pending", false);
              resolver.update(uri, values, null, null);
            } catch (Throwable e) {
              // On failure the stream is closed, the half-written row is deleted, and the error is
              // rethrown to the caller.
              kotlin.io.CloseableKt.closeFinally(stream, e);
              resolver.delete(uri, null, null);
              throw e;
            }

            kotlin.io.CloseableKt.closeFinally(stream, null);
          }
        }
      }
    } else {
      // Creates the directory if needed; an existing directory makes mkdirs return false, which is
      // ignored.
      saver.getPicturesDir().mkdirs();
      File file = new File(saver.getPicturesDir(), key);
      // Deleting first means a save under an existing key replaces the old image.
      if (file.exists()) {
        file.delete();
      }

      try {
        FileOutputStream fos = new FileOutputStream(file);
        try {
          ((PicturesDirFunction)writer).writeTo(fos);
        } catch (Throwable e) {
          kotlin.io.CloseableKt.closeFinally(fos, e);
          throw e;
        }

        kotlin.io.CloseableKt.closeFinally(fos, null);
      } catch (Exception e) {
        // On this path errors are logged rather than thrown, unlike the MediaStore path, which
        // rethrows.
        ErrorLogger.log(e, null, 1);
      }
    }
  }

  public final File getPicturesDir() {
    return (File)this.picturesDir.getValue();
  }
}
