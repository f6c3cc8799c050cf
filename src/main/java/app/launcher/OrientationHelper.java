/*
 * Abstract base that keeps a RecyclerView LayoutManager for subclasses to measure against; every
 * measurement, padding and offset method is left to them.
 */
package app.launcher;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Measures a layout manager's children along one axis (RecyclerView's own helper has a private
 * constructor).
 */
public abstract class OrientationHelper {
    protected final RecyclerView.LayoutManager layoutManager;
    /**
     * A package-visible scratch Rect that subclasses can reuse instead of allocating one per
     * measurement.
     */
    final Rect tmpRect = new Rect();

    /**
     * The second argument is ignored.
     */
    public OrientationHelper(RecyclerView.LayoutManager layoutManager, Object unused) {
        this.layoutManager = layoutManager;
    }

    public abstract int getOrientation();

    public abstract int getTotalSpace();

    public abstract int getSpaceExcludingPadding();

    public abstract int getDecoratedMeasurement(View view);

    public abstract void offsetChildren(int amount);

    public abstract int getStartPadding();

    public abstract int getEndPadding();

    public abstract int getEnd();

    public abstract int getDecoratedStart(View view);

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedStartWithMargin(View view);

    public abstract int getDecoratedEndWithMargin(View view);

    public abstract int getMode();

    public abstract int getDecoratedMeasurementWithMargin(View view);
}
