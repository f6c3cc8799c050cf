/*
 * Copies the section animator's fraction into the controller, has updatePosition move the track
 * without redrawing, then invalidates the scrollbar view once per frame.
 */
package app.launcher;

import android.animation.ValueAnimator;

public final class SectionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ValueAnimator animator;
    public final ScrollbarController controller;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        controller.animationFraction = animator.getAnimatedFraction();
        controller.updatePosition(false);
        controller.scrollbarView.invalidate();
    }

    public SectionUpdateListener(ValueAnimator animator, ScrollbarController controller) {
        this.animator = animator;
        this.controller = controller;
    }
}
