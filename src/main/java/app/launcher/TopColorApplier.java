/*
 * A callback that receives a styled-attributes array and passes its first color to the background
 * view's top-color listener.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import dralalio.launcher.ui.BackgroundRoundedTopView;

public final class TopColorApplier extends kotlin.jvm.internal.Lambda implements Function1 {
    public final BackgroundRoundedTopView backgroundView;

    public TopColorApplier(BackgroundRoundedTopView backgroundRoundedTopView) {
        super(1);
        this.backgroundView = backgroundRoundedTopView;
    }

    @Override
    public Object invoke(Object input) {
        TypedArray typedArray = (TypedArray) input;
        TopColorListener topColorListener = this.backgroundView.colorListener;
        // Without a listener, the array is not read. A missing color at index 0 gives 0, which is
        // wrapped as a single-color ColorStateList.
        if (topColorListener != null) {
            int color = typedArray.getColor(0, 0);
            topColorListener.onColorChanged(ColorStateList.valueOf(color));
        }

        return kotlin.Unit.INSTANCE;
    }
}
