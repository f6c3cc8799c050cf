package app.launcher;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * The view properties the media controls spring: the row slides on a skip, the play button
 * scales on a tap.
 */
public final class AnimationTargets {
    public static final DynamicAnimation.ViewProperty skip = DynamicAnimation.TRANSLATION_X;
    public static final DynamicAnimation.ViewProperty play = DynamicAnimation.SCALE_X;
    public static final DynamicAnimation.ViewProperty playIcon = DynamicAnimation.SCALE_Y;
}
