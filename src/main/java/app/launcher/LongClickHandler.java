/*
 * Keeps at most one hint toast on screen, through a toast reference the handler is given.
 */
package app.launcher;

import android.view.View;
import android.widget.Toast;

import dralalio.launcher.ui.HomeActivity;

/**
 * A long press on the screenshot tool tells how to use it, in a toast that replaces the last one.
 */
public final class LongClickHandler implements View.OnLongClickListener {
    public final HomeActivity activity;
    public final kotlin.jvm.internal.Ref.ObjectRef toastRef;

    public LongClickHandler(HomeActivity activity, kotlin.jvm.internal.Ref.ObjectRef toastRef) {
        this.activity = activity;
        this.toastRef = toastRef;
    }

    @Override
    public boolean onLongClick(View v) {
        // The previous toast stored in the shared reference is cancelled before a new one is
        // shown.
        if (toastRef.element != null) {
            ((Toast) toastRef.element).cancel();
        }
        final Toast toast = Toast.makeText(activity, R.string.screenshot_hint, Toast.LENGTH_LONG);
        toastRef.element = toast;
        toast.show();
        // Returning true consumes the long press.
        return true;
    }
}
