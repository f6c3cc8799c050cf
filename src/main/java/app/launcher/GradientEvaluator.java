/*
 * Blends two gradient keyframes by writing into one GradientColor, built once from the first
 * keyframe's start value. Each call overwrites that same object and returns it. Positions are
 * mixed linearly and colors through GammaEvaluator, one stop at a time.
 */
package app.launcher;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.utils.GammaEvaluator;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class GradientEvaluator extends BaseKeyframeEvaluator {
    public final GradientColor result;

    public GradientEvaluator(List keyframes) {
        super(keyframes);

        int size = 0;
        // The list must be non-empty; a null first start value leaves a result with zero stops.
        GradientColor first = (GradientColor) ((Keyframe) keyframes.get(0)).startValue;
        if (first != null) {
            size = first.getSize();
        }
        this.result = new GradientColor(new float[size], new int[size]);
    }

    @Override
    public Object interpolate(Keyframe keyframe, float fraction) {
        GradientColor target = this.result;
        GradientColor start = (GradientColor) keyframe.startValue;
        GradientColor end = (GradientColor) keyframe.endValue;
        if (start.getSize() != end.getSize()) {
            throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary ("
                    + start.getSize() + " vs "
                    + end.getSize() + ")");
        }
        for (int i = 0; i < start.getSize(); i++) {
            // Linear blend: positions 0.2 and 0.6 at fraction 0.5 give 0.4.
            target.getPositions()[i] = start.getPositions()[i] + (end.getPositions()[i] - start.getPositions()[i]) * fraction;
            target.getColors()[i] = GammaEvaluator.evaluate(fraction, start.getColors()[i], end.getColors()[i]);
        }
        return this.result;
    }
}
