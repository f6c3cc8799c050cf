/*
 * Builds a Lottie NullLayer for tests that live outside Lottie's layer package, by wrapping it in
 * a minimal Layer model.
 */
package com.airbnb.lottie.model.layer;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import java.util.Collections;

/** A layer for content under test: BaseLayer's constructors are package-private. */
public final class LayerForTest {
    public static BaseLayer nullLayer(LottieDrawable drawable) {
        // The Layer model gets empty lists, a default AnimatableTransform, matte type NONE, layer
        // type NULL to match the NullLayer it backs, and the name "layer".
        return new NullLayer(drawable, new Layer(Collections.emptyList(), null, "layer", 1, Layer.LayerType.NULL, -1, null,
                Collections.emptyList(), new AnimatableTransform(), 0, 0, 0, 1, 0, 0, 0, null, null,
                Collections.emptyList(), Layer.MatteType.NONE, null, false));
    }
}
