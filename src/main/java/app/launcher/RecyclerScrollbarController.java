/*
 * Wires a RecyclerView of home sections to a scrollbar view, a drag helper, an item animator and a
 * touch listener, all built in the constructor from the ActionHost's activity, drag threshold and
 * section host. The constructor sets the section adapter, limits the recycled view pool and
 * finally installs the list layout. setGridLayout switches between grid and list layout managers,
 * enables the scrollbar only in list mode and reapplies padding through updatePadding. isGridMode
 * is the state both of those read. beginDrag starts a drag of one holder through the
 * DragTouchHelper.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.scrollbar.ScrollbarHandle;
import dralalio.launcher.scrollbar.ScrollbarView;
import dralalio.launcher.ui.HomeIconPackGridLayoutManager;
import dralalio.launcher.ui.HomeListLayoutManager;

public final class RecyclerScrollbarController {
    public static final Companion Companion = new Companion(null);
    public final DragTouchHelper dragHelper;
    public final HomeStateListener stateListener;
    public final HomeItemAnimator itemAnimator;
    /**
     * Built with a reference to this controller and installed on scrollbarView near the end of the
     * constructor.
     */
    public final ScrollbarController scrollbarBinder;
    public final ScrollbarView scrollbarView;
    /**
     * Written by setGridLayout and read by updatePadding and by the deferred grid layout listener.
     */
    public boolean isGridMode;
    public final SearchAdapter searchAdapter;
    public final ActionHost host;
    public final RecyclerView recyclerView;
    /**
     * Top padding in list mode only; grid mode computes its top from the search container instead.
     */
    public int paddingTop;
    /**
     * Bottom padding applied in both modes.
     */
    public int paddingBottom;
    public final StatusBarGestureListener touchListener;

    @SuppressLint("ClickableViewAccessibility")
    public RecyclerScrollbarController(ActionHost host, RecyclerView recyclerView, ScrollbarView scrollbarView, ScrollbarHandle scrollbarHandle, SearchAdapter searchAdapter) {
        this.host = host;
        this.recyclerView = recyclerView;
        this.scrollbarView = scrollbarView;
        this.searchAdapter = searchAdapter;
        this.itemAnimator = new HomeItemAnimator(this.host.activity);
        this.touchListener = new StatusBarGestureListener(this.host.activity, this.host.dragThreshold, this.scrollbarView, this.host.sectionHost, this.host.stateSource);
        this.stateListener = new HomeStateListener(this.scrollbarView);
        scrollbarHandle.setScrollManager(this.host.scrollManager);
        this.scrollbarBinder = new ScrollbarController(this.host, this.scrollbarView, scrollbarHandle, this.recyclerView, this);
        this.recyclerView.setAdapter(this.host.sectionHost.adapter);
        this.dragHelper = new DragTouchHelper(this.host.sectionHost.sections);
        this.dragHelper.attach(this.recyclerView);
        RecyclerView.RecycledViewPool recycledViewPool = this.recyclerView.getRecycledViewPool();
        // Caps spare holders per view type: types 0 and 10 keep up to 40 each, and types 2, 18, 6
        // and 14 keep one each.
        recycledViewPool.setMaxRecycledViews(0, 40);
        recycledViewPool.setMaxRecycledViews(10, 40);
        recycledViewPool.setMaxRecycledViews(2, 1);
        recycledViewPool.setMaxRecycledViews(18, 1);
        recycledViewPool.setMaxRecycledViews(6, 1);
        recycledViewPool.setMaxRecycledViews(14, 1);
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip a full relayout.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setOnTouchListener(this.touchListener);
        setItemAnimatorEnabled(true);
        recyclerView.setEdgeEffectFactory(scrollbarView.new EdgeEffectFactory());
        this.scrollbarView.setScrollbar(this.scrollbarBinder);
        // Installs the list layout manager and the initial padding. It must run after
        // stateListener is created, because setGridLayout hands that object to the new layout
        // manager.
        setGridLayout(false);
        // Links the state listener, already handed to the layout manager, to the touch listener.
        this.stateListener.listener = this.touchListener;
    }

    /**
     * Grid mode uses equal left and right padding from one dimension. Its top padding starts at
     * the bottom of searchAdapter.root, so before root is laid out it is just the offset. List mode
     * uses separate left and right dimensions and the stored paddingTop. Call again whenever root
     * moves or a padding field changes.
     */
    public final void updatePadding() {
        int horizontalPadding;
        Resources resources = this.host.activity.getResources();
        int topPadding;
        if (isGridMode) {
            if (this.isGridMode) {
                horizontalPadding = resources.getDimensionPixelOffset(R.dimen.grid_padding);
            } else {
                horizontalPadding = 0;
            }
            // Example: a container bottom of 200 px and grid_top_offset of 24 px give a top
            // padding of 224 px.
            topPadding = this.searchAdapter.getContainer().getBottom() + resources.getDimensionPixelOffset(R.dimen.grid_top_offset);
            this.recyclerView.setPadding(horizontalPadding, topPadding, horizontalPadding, this.paddingBottom);
            return;
        }
        // setPadding takes left, top, right and bottom, so list_padding_start always goes on the
        // left and list_padding_end on the right, whatever the layout direction.
        this.recyclerView.setPadding(resources.getDimensionPixelOffset(R.dimen.list_padding_start), this.paddingTop, resources.getDimensionPixelOffset(R.dimen.list_padding_end), this.paddingBottom);
    }

    /**
     * False sets the animator to null, so item changes apply without animation; true restores the
     * same HomeItemAnimator instance.
     */
    public final void setItemAnimatorEnabled(boolean enabled) {
        this.recyclerView.setItemAnimator(enabled ? this.itemAnimator : null);
    }

    /**
     * Starts a drag in code, without a touch gesture; any exception becomes an error toast on the
     * host activity instead of propagating.
     */
    public final void beginDrag(RecyclerView.ViewHolder viewHolder) {
        try {
            DragTouchHelper helper = this.dragHelper;
            // Start dragging only when the movement flags allow it (0xff0000) and the holder belongs to this list
            if ((helper.callback.getMovementFlags(helper.recyclerView, viewHolder) & 16711680) != 0 && viewHolder.itemView.getParent() == helper.recyclerView) {
                // Replaces any earlier velocity tracker with a fresh one, so the drag starts with
                // no leftover motion history.
                VelocityTracker velocityTracker = helper.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                helper.velocityTracker = VelocityTracker.obtain();
                // The origin is reset to zero because no touch event starts this drag.
                helper.initialX = 0.0f;
                helper.initialY = 0.0f;
                helper.select(viewHolder, 2);
            }
        } catch (Exception e) {
            AppUtilsKt.showErrorToast(e, host.activity, null, 2);
        }
    }

    /**
     * The mode is stored before anything else, so that updatePadding and any pending layout
     * listener see the new value.
     */
    public final void setGridLayout(boolean gridMode) {
        this.isGridMode = gridMode;
        Context context = this.host.activity;
        if (gridMode) {
            // If the list has not been laid out yet or a layout is pending, creating the grid
            // layout manager waits for the next layout change.
            if (!this.recyclerView.isLaidOut() || this.recyclerView.isLayoutRequested()) {
                this.recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // One-shot: it removes itself so that later layouts do not create another
                        // grid manager.
                        view.removeOnLayoutChangeListener(this);
                        // List mode asked for since then keeps its list layout manager.
                        if (!RecyclerScrollbarController.this.isGridMode) return;
                        recyclerView.setLayoutManager(new HomeIconPackGridLayoutManager(context, RecyclerScrollbarController.this.stateListener, recyclerView));
                    }
                });
            } else {
                recyclerView.setLayoutManager(new HomeIconPackGridLayoutManager(context, this.stateListener, recyclerView));
            }
        } else {
            // List mode switches at once, without waiting for layout.
            recyclerView.setLayoutManager(new HomeListLayoutManager(this.host.activity, this.stateListener));
        }
        scrollbarView.setScrollbarEnabled(!gridMode);
        // Padding is recomputed at once even when the grid manager is deferred; grid mode reads
        // the search container's current bottom.
        updatePadding();
    }

    /**
     * Has no members, and its constructor ignores the marker argument.
     */
    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        }
    }
}
