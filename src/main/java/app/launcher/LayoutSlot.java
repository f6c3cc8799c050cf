package app.launcher;

import java.util.ArrayList;

public class LayoutSlot {
    public ArrayList<LayoutItem> itemList;
    public int slotIndex;
    public boolean isLocked;
    public LayoutItem headItem;
    public LayoutItem anchorItem;
    public LayoutItem endItem;
    public LayoutItem tailItem;
    public LayoutItem targetItem;
    public LayoutItem startItem;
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
    public LayoutItem nextItem;

    /**
     * Only progress, startItem, slotIndex and wasAnimated are set here. The other fields keep Java
     * defaults of null, 0 or false until assigned.
     */
    public LayoutSlot(LayoutItem item, int slotIndex, boolean animated) {
        this.progress = 0.0f;
        this.startItem = item;
        this.slotIndex = slotIndex;
        this.wasAnimated = animated;
    }
}
