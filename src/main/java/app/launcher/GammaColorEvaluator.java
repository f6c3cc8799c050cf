/*
 * Blends two ARGB colours for animations. Red, green and blue are mixed after raising them to the
 * power 2.2, and the result is raised to 1/2.2 afterwards. Alpha is mixed straight, with no gamma
 * step. For example, at fraction 0.5 from 0xFF000000 to 0xFFFFFFFF, each channel's linear value is
 * 0.5. Then 0.5^(1/2.2) ≈ 0.7297, and 0.7297 × 255 rounds to 186, so the result is 0xFFBABABA.
 */
package app.launcher;

import android.animation.TypeEvaluator;

public class GammaColorEvaluator implements TypeEvaluator {
  /**
   * The evaluator keeps no fields, so this one instance can be shared by any number of animators.
   */
  public static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    int startColor = ((Integer) startValue).intValue();
    int endColor = ((Integer) endValue).intValue();
    float startA = ((float) ((startColor >> 24) & 255)) / 255.0f;
    float startR = ((float) ((startColor >> 16) & 255)) / 255.0f;
    float startG = ((float) ((startColor >> 8) & 255)) / 255.0f;
    float startB = ((float) (startColor & 255)) / 255.0f;
    float endR = ((float) ((endColor >> 16) & 255)) / 255.0f;
    float endG = ((float) ((endColor >> 8) & 255)) / 255.0f;
    float endB = ((float) (endColor & 255)) / 255.0f;

    // Interpolate in linear space (gamma 2.2), then convert back
    float startRLinear = (float) Math.pow((double) startR, 2.2d);
    float startGLinear = (float) Math.pow((double) startG, 2.2d);
    float startBLinear = (float) Math.pow((double) startB, 2.2d);
    float endRLinear = (float) Math.pow((double) endR, 2.2d);
    float endGLinear = (float) Math.pow((double) endG, 2.2d);
    float endBLinear = (float) Math.pow((double) endB, 2.2d);
    float a = (((float) ((endColor >> 24) & 255)) / 255.0f - startA) * fraction + startA;
    float r = (endRLinear - startRLinear) * fraction + startRLinear;
    float g = (endGLinear - startGLinear) * fraction + startGLinear;
    float b = (endBLinear - startBLinear) * fraction + startBLinear;
    // 0.4545… is 1/2.2, which undoes the 2.2 power used above.
    float red = (float) Math.pow((double) r, 0.45454545454545453d) * 255.0f;
    float green = (float) Math.pow((double) g, 0.45454545454545453d) * 255.0f;
    float blue = (float) Math.pow((double) b, 0.45454545454545453d) * 255.0f;
    // Alpha 255 shifted left by 24 sets the sign bit, which is the normal form for an ARGB int.
    return Integer.valueOf((Math.round(a * 255.0f) << 24) | (Math.round(red) << 16) | (Math.round(green) << 8) | Math.round(blue));
  }
}
