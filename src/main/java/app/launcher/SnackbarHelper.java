/*
 * Shows a long snackbar with a rate action, but only after the rating manager agrees to ask.
 */
package app.launcher;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import dralalio.launcher.core.LauncherApplication;

/**
 * The request for a rating at the foot of the home screen.
 */
public final class SnackbarHelper {
    /**
     * Asks once, unless forced; its action opens the app's store page. Set bits of mask leave the
     * text (1) and force (2) at their defaults: the rating message, not forced.
     */
    public static void show(View view, CharSequence text, boolean force, int mask) {
        // With no view there is nothing to anchor the snackbar to, so it returns silently.
        if (view == null) {
            return;
        }
        final ActionHost host = LauncherApplication.Companion.getComponents(view.getContext());
        // force reaches mayAsk only when bit 2 is clear, so mask 2 with force true calls
        // mayAsk(false).
        if (!host.ratingManager.mayAsk((mask & 2) == 0 && force)) {
            return;
        }
        // A null text also falls back to the rating message.
        final CharSequence message = (mask & 1) != 0 || text == null ? view.getContext().getText(R.string.rate_app_message) : text;
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.rate_app_positive, v -> host.ratingManager.openStorePage(v))
                .show();
    }
}
