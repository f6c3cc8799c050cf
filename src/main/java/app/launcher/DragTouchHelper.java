/*
 * Extends ItemTouchHelper with a callback that leaves each decision to an ItemCallbacks. That
 * object says which row sits at a holder, whether it may be dragged up and down or swiped
 * sideways, whether a move is allowed, and what happens on swipe, selection and release.
 * Long-press dragging is off, so a drag starts only when select is called with the drag state.
 * Call attach before select, because startDrag works only on a helper attached to a RecyclerView.
 */
package app.launcher;

import android.view.VelocityTracker;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags and swipes the home list's rows, asking the adapter which rows move and where.
 */
public final class DragTouchHelper extends ItemTouchHelper {
    public final ItemTouchHelper.Callback callback;
    public RecyclerView recyclerView;
    public VelocityTracker velocityTracker;
    public float initialX;
    public float initialY;

    public DragTouchHelper(ItemCallbacks callbacks) {
        // The ItemCallbacks is wrapped once, and that same Callbacks object both drives the
        // superclass and is exposed through the callback field.
        this(new Callbacks(callbacks));
    }

    private DragTouchHelper(Callbacks callback) {
        super(callback);
        this.callback = callback;
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        attachToRecyclerView(recyclerView);
    }

    /**
     * Starts dragging the holder (action state 2).
     */
    public void select(RecyclerView.ViewHolder holder, int actionState) {
        // Any other action state, such as a swipe, starts nothing.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            startDrag(holder);
        }
    }

    static final class Callbacks extends ItemTouchHelper.Callback {
        final ItemCallbacks items;

        Callbacks(ItemCallbacks items) {
            this.items = items;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            ActionTarget item = items.getItemAt(holder);
            // A holder with no item at its position may neither move nor swipe.
            if (item == null) {
                return 0;
            }
            int drag = items.isDraggable(item) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            // Swiping is allowed when either of the two lowest flag bits is set: flags 2 give 2 &
            // 3 = 2, so START | END; flags 4 give 4 & 3 = 0, so no swipe.
            int swipe = (item.getFlags() & 3) != 0 ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            return makeMovementFlags(drag, swipe);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            // The adapter decides from the two holders' adapter positions, and a true result tells
            // ItemTouchHelper that the row moved.
            return items.canMoveItem(from.getBindingAdapterPosition(), to.getBindingAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            // A finished swipe reaches the adapter through onItemMoved, together with the swipe
            // direction.
            items.onItemMoved((HomeItemAdapter.BaseHolder) holder, direction);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // The library resets the released view first, then the adapter clears its own state
            // for the holder and treats it as recycled.
            super.clearView(recyclerView, holder);
            items.clearView(holder);
            items.onViewRecycled((HomeItemAdapter.BaseHolder) holder);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            // This also fires with a null holder when a drag or swipe ends. Only the start of a
            // drag is passed on, and it rebinds the row's icon with true.
            if (holder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                items.onSelected(holder);
                items.bindIcon((HomeItemAdapter.BaseHolder) holder, true);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // With long-press dragging off, select is the only way to begin a drag.
            return false;
        }
    }
}
