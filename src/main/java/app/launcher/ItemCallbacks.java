/*
 * The adapter implements these so the drag helper can look up the item behind a holder and ask
 * whether it may be dragged or moved between two positions. It also reports move, selection,
 * clear, attach and recycle events back.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the drag helper asks of the list's adapter.
 */
public interface ItemCallbacks {
    ActionTarget getItemAt(RecyclerView.ViewHolder holder);

    void onItemMoved(HomeItemAdapter.BaseHolder holder, int direction);

    void onViewRecycled(HomeItemAdapter.BaseHolder holder);

    void onViewAttachedToWindow(HomeItemAdapter.BaseHolder holder);

    void clearView(RecyclerView.ViewHolder holder);

    boolean isDraggable(ActionTarget item);

    void bindIcon(HomeItemAdapter.BaseHolder holder, boolean show);

    boolean canMoveItem(int from, int to);

    void onSelected(RecyclerView.ViewHolder holder);
}
