/*
 * Tests Lottie content built directly from model objects: the rounded rectangle path, gradient
 * interpolation and the enum code mappings. A LottieDrawable and a null layer serve only as the
 * owners the content constructors need.
 */
package app.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.model.layer.LayerForTest;
import com.airbnb.lottie.utils.GammaEvaluator;
import com.airbnb.lottie.value.Keyframe;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LottieInternalsTest {
    @Test
    public void rectangleBuildsItsRoundedPath() {
        LottieDrawable drawable = new LottieDrawable();
        // Position (50, 20), size (100, 40), roundness 30.
        RectangleShape shape = new RectangleShape("r",
                new AnimatablePointValue(Collections.singletonList(new Keyframe<>(new PointF(50, 20)))),
                new AnimatablePointValue(Collections.singletonList(new Keyframe<>(new PointF(100, 40)))),
                new AnimatableFloatValue(Collections.singletonList(new Keyframe<>(30f))), false);
        RectangleContent content = new RectangleContent(drawable, LayerForTest.nullLayer(drawable), shape);
        RectF bounds = new RectF();
        content.getPath().computeBounds(bounds, true);
        // The rectangle is centred on its position. x runs from 50 - 100/2 = 0 to 100, and y from
        // 20 - 40/2 = 0 to 40.
        assertEquals(new RectF(0, 0, 100, 40), bounds);
        // approximate returns triples of fraction, x and y, so x sits at i + 1 and y at i + 2. No
        // point may lie at the top-right corner, which shows the corner is rounded.
        float[] points = content.getPath().approximate(0.5f);
        for (int i = 0; i < points.length; i += 3) {
            assertFalse(points[i + 1] > 99 && points[i + 2] < 1);
        }
    }

    @Test
    public void gradientMidpointsAndEnumCodes() {
        // The start stops {0, .5} and end stops {.5, 1} are blended halfway, giving {.25, .75}.
        GradientColor start = new GradientColor(new float[] {0f, .5f}, new int[] {0xff000000, 0xff0000ff});
        GradientColor end = new GradientColor(new float[] {.5f, 1f}, new int[] {0xffffffff, 0xffff0000});
        Keyframe<GradientColor> keyframe = new Keyframe<>(null, start, end, null, 0f, null);
        GradientColor mid = (GradientColor) new GradientEvaluator(Collections.singletonList(keyframe)).interpolate(keyframe, .5f);
        assertArrayEquals(new float[] {.25f, .75f}, mid.getPositions(), 0f);
        // The second colour must come from gamma evaluation between blue and red at 0.5, not from
        // linear blending.
        assertEquals(GammaEvaluator.evaluate(.5f, 0xff0000ff, 0xffff0000), mid.getColors()[1]);

        assertSame(Paint.Join.ROUND, EnumUtils.toPaintJoin(2));
        StyleOptions options = new StyleOptions();
        options.joinStyle = 2;
        options.capStyle = 2;
        // Expected result when join and cap are both 2.
        assertEquals(3, EnumUtils.resolveJoinType(options));
    }
}
