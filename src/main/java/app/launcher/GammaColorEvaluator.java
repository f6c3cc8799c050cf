package app.launcher;

import android.animation.TypeEvaluator;

/**
 * Stateless, so the single INSTANCE can be shared by any number of animators.
 */
public class GammaColorEvaluator implements TypeEvaluator {
  public static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

  @Override
  public Object evaluate(float f, Object obj, Object obj2) {
    // Both values must be boxed Integer colors in ARGB order, or the casts throw.
    int intValue = ((Integer) obj).intValue();
    int intValue2 = ((Integer) obj2).intValue();
    float f2 = ((float) ((intValue >> 24) & 255)) / 255.0f;
    float f3 = ((float) ((intValue >> 16) & 255)) / 255.0f;
    float f4 = ((float) ((intValue >> 8) & 255)) / 255.0f;
    float f5 = ((float) (intValue & 255)) / 255.0f;
    float f7 = ((float) ((intValue2 >> 16) & 255)) / 255.0f;
    float f8 = ((float) ((intValue2 >> 8) & 255)) / 255.0f;
    float f9 = ((float) (intValue2 & 255)) / 255.0f;

    // Interpolate in linear space (gamma 2.2), then convert back
    float f10 = f7;
    float pow = (float) Math.pow((double) f3, 2.2d);
    float pow2 = (float) Math.pow((double) f4, 2.2d);
    float pow3 = f2;
    float pow4 = (float) Math.pow((double) f5, 2.2d);
    float f11 = f9;
    float pow5 = (float) Math.pow((double) f10, 2.2d);
    float pow6 = (float) Math.pow((double) f8, 2.2d);
    float pow7 = (float) Math.pow((double) f11, 2.2d);
    // Alpha is interpolated as is, and only red, green and blue go through the 2.2 gamma round
    // trip.
    float lerp = (((float) ((intValue2 >> 24) & 255)) / 255.0f - pow3) * f + pow3;
    float lerp2 = (pow5 - pow) * f + pow;
    float lerp3 = (pow6 - pow2) * f + pow2;
    float lerp4 = (pow7 - pow4) * f + pow4;
    // 0.4545... is 1/2.2, which undoes the earlier power. For example, a linear value of 0.5
    // becomes 0.5^(1/2.2) ≈ 0.73, or 186 after scaling.
    float pow8 = (float) Math.pow((double) lerp2, 0.45454545454545453d) * 255.0f;
    float pow9 = (float) Math.pow((double) lerp3, 0.45454545454545453d) * 255.0f;
    float pow10 = (float) Math.pow((double) lerp4, 0.45454545454545453d) * 255.0f;
    return Integer.valueOf((Math.round(lerp * 255.0f) << 24) | (Math.round(pow8) << 16) | (Math.round(pow9) << 8) | Math.round(pow10));
  }
}
