/*
 * Maps the axis-neutral queries of OrientationHelper onto a RecyclerView LayoutManager's
 * horizontal axis. Start means the left edge, end means the right edge, and scrolling shifts
 * children horizontally. Each method reads the LayoutManager's current size, padding or child
 * bounds.
 */
package app.launcher;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalOrientationHelper extends OrientationHelper {

    public HorizontalOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager, null);
    }

    @Override
    public int getOrientation() {
        return layoutManager.getHeightMode();
    }

    @Override
    public int getTotalSpace() {
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    @Override
    public int getSpaceExcludingPadding() {
        // Width minus both paddings, e.g. width 1080 with padding 16 and 24 gives 1040.
        return layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
    }

    @Override
    public int getDecoratedMeasurement(View view) {
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    @Override
    public void offsetChildren(int amount) {
        layoutManager.offsetChildrenHorizontal(amount);
    }

    @Override
    public int getStartPadding() {
        return layoutManager.getPaddingLeft();
    }

    @Override
    public int getEndPadding() {
        return layoutManager.getPaddingRight();
    }

    @Override
    public int getEnd() {
        return layoutManager.getWidth();
    }

    @Override
    public int getDecoratedStart(View view) {
        // Overwrites the inherited tmpRect scratch rectangle, so callers must read the result
        // before the next bounding-box query.
        layoutManager.getTransformedBoundingBox(view, true, tmpRect);
        return tmpRect.left;
    }

    @Override
    public int getDecoratedEnd(View view) {
        layoutManager.getTransformedBoundingBox(view, true, tmpRect);
        return tmpRect.right;
    }

    @Override
    public int getDecoratedStartWithMargin(View view) {
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Moves the decorated left edge out by the left margin, e.g. decorated left 40 with
        // leftMargin 8 gives 32.
        return layoutManager.getDecoratedLeft(view) - params.leftMargin;
    }

    @Override
    public int getDecoratedEndWithMargin(View view) {
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return layoutManager.getDecoratedRight(view) + params.rightMargin;
    }

    @Override
    public int getMode() {
        return layoutManager.getWidthMode();
    }

    @Override
    public int getDecoratedMeasurementWithMargin(View view) {
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Decorated width plus both horizontal margins, e.g. width 100 with margins 8 and 12 gives
        // 120.
        return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

}
