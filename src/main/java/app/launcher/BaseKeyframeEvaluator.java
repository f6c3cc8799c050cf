/*
 * Holds a list of Lottie keyframes and leaves subclasses to compute the value a keyframe gives at
 * a fraction of its progress.
 */
package app.launcher;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Turns a keyframe and the progress through it into the animated value.
 */
public abstract class BaseKeyframeEvaluator {
    public final List<?> keyframes;

    public BaseKeyframeEvaluator(List<?> keyframes) {
        this.keyframes = keyframes;
    }

    public abstract Object interpolate(Keyframe keyframe, float fraction);
}
