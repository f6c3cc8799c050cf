/*
 * Holds the mutable state of one layout slot: the constraint widgets around it, its row and column
 * placement, span and filler counts, and flags. The constructor sets only the start widget, the
 * slot index, the animated flag and a progress of zero. Every other field keeps its Java default
 * (null, 0 or false) until callers assign it directly.
 */
package app.launcher;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class LayoutSlot {
    public ArrayList<ConstraintWidget> itemList;
    public int slotIndex;
    public boolean isLocked;
    public ConstraintWidget headItem;
    public ConstraintWidget anchorItem;
    public ConstraintWidget endItem;
    public ConstraintWidget tailItem;
    public ConstraintWidget targetItem;
    public ConstraintWidget startItem;
    public boolean wasAnimated;
    public boolean isHidden;
    public int rowIndex;
    public boolean isFullRow;
    public int spanCount;
    public int rowCount;
    public int columnIndex;
    public boolean isSelected;
    public float progress;
    public int fillerCount;
    public ConstraintWidget nextItem;

    public LayoutSlot(ConstraintWidget item, int slotIndex, boolean animated) {
        this.progress = 0.0f;
        this.startItem = item;
        this.slotIndex = slotIndex;
        this.wasAnimated = animated;
    }
}
