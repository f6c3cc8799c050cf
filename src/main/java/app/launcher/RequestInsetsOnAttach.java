/*
 * Requests insets on the first attach only: it unregisters itself before asking, and detaching
 * does nothing.
 */
package app.launcher;

import android.view.View;

/**
 * Asks for the window insets once the view is attached, then removes itself.
 */
public final class RequestInsetsOnAttach implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        v.requestApplyInsets();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
