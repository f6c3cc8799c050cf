package app.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import dralalio.launcher.ui.HomeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Toggles an overlay view on a {@link HomeActivity} and saves PNG images to the device's pictures. */
public final class ScreenshotSaver {
  public final HomeActivity activity;
  /**
   * Resolved once, on the first getPicturesDir call, and reused after that.
   */
  public final LazyCallback picturesDir = CoroutineHelper.lazy(new Function0() {
    public final File invoke() {
      return new File(String.valueOf(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
    }
  });

  public ScreenshotSaver(HomeActivity activity) {
    this.activity = activity;
    // Removes the overlay if it is shown; otherwise inflates it and wires up its listeners.
    IconRef layoutRef = new IconRef();
    ViewGroup containerView = activity.container;
    layoutRef.view = containerView.findViewById(2131362218);
    if (layoutRef.view != null) {
      activity.container.removeView((View)layoutRef.view);
    } else {
      layoutRef.view = activity.getLayoutInflater().inflate(2131558525, activity.container, false);
      activity.container.addView((View)layoutRef.view);
      // Both listeners get this same holder, so a value one stores is seen by the other.
      final IconRef toastRef = new IconRef();
      toastRef.view = null;

      ((View)layoutRef.view).setOnLongClickListener(new LongClickHandler(activity, toastRef));
      ((View)layoutRef.view).setOnClickListener(new ClickHandler(this, toastRef, activity, layoutRef));
    }
  }

  /**
   * Writes through MediaStore when BuildVersion.context is true, otherwise to a file named by key
   * in the pictures directory.
   */
  public static final void saveImage(ScreenshotSaver saver, String key, Callback writer) throws FileNotFoundException {
    if (BuildVersion.context) {
      ContentResolver resolver = saver.activity.getContentResolver();
      if (resolver != null) {
        ContentValues values = new ContentValues();
        values.put("_display_name", key);
        values.put("mime_type", "image/png");
        // The entry stays pending, which hides it from other apps, until the image is written and
        // this flag is cleared.
        values.put("is_pending", true);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null resolver, URI or stream ends the save silently, with nothing written and no
        // error.
        if (uri != null) {
          OutputStream stream = resolver.openOutputStream(uri);
          if (stream != null) {
            try {
              ((PicturesDirFunction)writer).writeTo(stream);
              values.put("is_pending", false);
              resolver.update(uri, values, null, null);
            } catch (Throwable e) {
              // The stream is closed before the error is rethrown, so MediaStore write errors
              // reach the caller.
              CoroutineHelper.closeFinally(stream, e);
              throw e;
            }

            CoroutineHelper.closeFinally(stream, null);
          }
        }
      }
    } else {
      saver.getPicturesDir().mkdirs();
      File file = new File(saver.getPicturesDir(), key);
      // An existing file with the same name is replaced.
      if (file.exists()) {
        file.delete();
      }

      try {
        FileOutputStream fos = new FileOutputStream(file);
        try {
          ((PicturesDirFunction)writer).writeTo(fos);
        } catch (Throwable e) {
          CoroutineHelper.closeFinally(fos, e);
          throw e;
        }

        CoroutineHelper.closeFinally(fos, null);
      } catch (Exception e) {
        // Failures on the file path are reported here and not rethrown, unlike the MediaStore
        // path.
        ErrorReporter.report(e, null, 1);
      }
    }
  }

  public final File getPicturesDir() {
    return (File)this.picturesDir.getValue();
  }
}
