/*
 * Copies the animator's current fraction into the controller's fadeFraction on every animation
 * frame, then invalidates the scrollbar view so the next draw uses the new fade value.
 */
package app.launcher;

import android.animation.ValueAnimator;

public final class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ValueAnimator animator;
    public final ScrollbarController controller;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        controller.fadeFraction = animator.getAnimatedFraction();
        controller.scrollbarView.invalidate();
    }

    public FractionUpdateListener(ValueAnimator animator, ScrollbarController controller) {
        this.animator = animator;
        this.controller = controller;
    }
}
