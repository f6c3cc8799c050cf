package app.launcher;

import java.util.List;

/**
 * Interpolates gradient stops between keyframes into one shared, reused result.
 */
public class GradientEvaluator extends BaseKeyframeEvaluator {
    public final GradientStops result;

    public GradientEvaluator(List keyframes) {
        super(keyframes);

        // The result is sized from the first keyframe's start value; a null start gives zero
        // stops.
        int size = 0;
        GradientStops first = (GradientStops) ((Keyframe) keyframes.get(0)).startValue;
        if (first != null) {
            size = first.colors.length;
        }
        this.result = new GradientStops(new float[size], new int[size]);
    }

    @Override
    public Object interpolate(Keyframe keyframe, float fraction) {
        // Each call overwrites and returns the same instance, so earlier returned values change
        // too.
        GradientStops target = this.result;
        GradientStops start = (GradientStops) keyframe.startValue;
        GradientStops end = (GradientStops) keyframe.endValue;
        // Every keyframe must also have as many stops as the result, or the loop indexes past it.
        if (start.colors.length != end.colors.length) {
            throw new IllegalArgumentException(StringConcat.appendAndBuild(StringConcat.builder("Cannot interpolate between gradients. Lengths vary (")
                    .append(start.colors.length).append(" vs "),
                    end.colors.length, ")"));
        }
        for (int i = 0; i < start.colors.length; i++) {
            target.positions[i] = MathUtils.lerp(start.positions[i], end.positions[i], fraction);
            target.colors[i] = CommonUtils.evaluateArgb(fraction, start.colors[i], end.colors[i]);
        }
        return this.result;
    }
}
