package dralalio.launcher.stream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.math.MathUtils;

import app.VoteItemsFactory;

import dralalio.launcher.R;
import dralalio.launcher.backend.model.common.VoteOption;

public final class VoteResultsView extends View {
    public final SparseArray<VoteOption> voteOptions = new SparseArray<>();
    public final kotlin.Lazy voteItemsLazy = kotlin.LazyKt.lazy(new VoteItemsFactory(this));
    public final Paint linePaint;
    /**
     * Starts with no values and progress 0, so nothing is drawn until a new state is assigned.
     */
    public AnimationState animationState = new AnimationState(null, 0, 3);

    private final LinearLayout getVoteItemsLayout()
    {
        return (LinearLayout)this.voteItemsLazy.getValue();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Each option gets two slots of this height, and its line sits in the middle of the odd
        // one. Height 600 with 3 options gives 100, with lines at y 100, 300 and 500. Rows come
        // from voteOptions, while the line count comes from animationState.values.
        float optionHeight = (float)this.getHeight() / (this.voteOptions.size() * 2);
        int lineCount = this.animationState.values.length;

        for (int optionIdx = 0; optionIdx < lineCount; ++optionIdx) {
            // Each line starts animating a little later than the one before it
            float lastIndex = this.animationState.values.length - 1F;
            // With L as lastIndex, line i starts at progress (L-1)/L² * i and runs L times faster.
            // With 3 values L is 2, so lines start at 0, 0.25 and 0.5 and finish at 0.5, 0.75 and
            // 1, and the last one ends exactly at progress 1.
            // A single line has no stagger: it follows the progress itself.
            float progress = lastIndex == 0F ? MathUtils.clamp(this.animationState.progress, 0F, 1F)
                : MathUtils.clamp((this.animationState.progress - (lastIndex - 1F) / (lastIndex * lastIndex) * optionIdx) * lastIndex, 0F, 1F);
            float interpolatedProgress = this.animationState.interpolator.getInterpolation(progress);
            // With no votes at all every line stays empty.
            float lineLength = this.animationState.total == 0 ? 0F
                : (float)this.animationState.values[optionIdx]
                / (float)this.animationState.total
                * interpolatedProgress;

            float startY = (optionIdx * 2 + 1) * optionHeight;
            float lineMargin = 16F * this.getResources().getDisplayMetrics().density;
            float startX = lineMargin;
            // Lines span the width between 16dp margins in proportion to value/total. At density 1
            // and width 400, a full line ends at x 384.
            float endX = ((float)this.getWidth() - 2F * lineMargin) * lineLength + lineMargin;
            canvas.drawLine(startX, startY, endX, startY, this.linePaint);
        }
    }

    public VoteResultsView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        Paint paint = new Paint();
        paint.setColor(context.getColor(R.color.colorAccentHighlight));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(24F * this.getResources().getDisplayMetrics().density);
        // Round caps extend each end by half the 24dp stroke, which leaves 4dp of the 16dp margin
        // visible.
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint = paint;
    }

    public static final class AnimationState {
        public final int[] values;
        public final int total;
        public float progress;
        public final AccelerateDecelerateInterpolator interpolator;

        // Set bits in flags replace the matching argument with its default value
        public AnimationState(int[] values, int total, int flags) {
            if ((flags & 1) != 0) {
                values = new int[0];
            }
            if ((flags & 2) != 0) {
                total = 0;
            }

            this.values = values;
            this.total = total;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }
    }
}
