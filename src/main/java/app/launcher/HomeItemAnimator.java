/*
 * A DefaultItemAnimator with change animations off, so updated rows are rebound in place instead
 * of cross-faded.
 */
package app.launcher;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The home list's item animations; change animations are off so a rebound row does not flash.
 */
public final class HomeItemAnimator extends DefaultItemAnimator {
    public HomeItemAnimator(Context context) {
        setSupportsChangeAnimations(false);
    }
}
