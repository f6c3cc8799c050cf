/*
 * Gives empty start and repeat callbacks, so subclasses need to implement only onAnimationEnd.
 */
package app.launcher;

import android.view.animation.Animation;

public abstract class NoOpAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
