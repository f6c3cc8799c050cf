/*
 * Lays the home list out as a grid whose column count is fixed when the manager is built. Each row
 * gets the span its ActionTarget asks for, and scroll the list cannot consume is reported to the
 * state listener.
 */
package dralalio.launcher.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.ActionTarget;
import app.launcher.HomeItemAdapter;
import app.launcher.HomeStateListener;

/**
 * The home list as a grid of icons: as many columns as icons fit, and each row takes the span it
 * asks for (0 meaning the whole width).
 */
public final class HomeIconPackGridLayoutManager extends GridLayoutManager {
    public final HomeStateListener stateListener;

    public HomeIconPackGridLayoutManager(Context context, HomeStateListener stateListener, RecyclerView recyclerView) {
        // List width over row height, each floored at 1. A width of 1080 px over 168 px gives 6
        // columns, and a list not yet laid out has width 0 and gets 1.
        super(context, Math.max(1, recyclerView.getWidth() / Math.max(1, context.getResources().getDimensionPixelSize(dralalio.launcher.R.dimen.home_row_height))));
        this.stateListener = stateListener;
        final int columns = getSpanCount();
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (!(adapter instanceof HomeItemAdapter)) {
                    // Without a HomeItemAdapter, every row is one column wide.
                    return 1;
                }
                ActionTarget row = ((HomeItemAdapter) adapter).items.get(position);
                int span = row.getSpanSize();
                // A span of 0, a negative span or a span that is too wide takes the full row; 8
                // with 6 columns gives 6.
                return span <= 0 || span > columns ? columns : span;
            }
        });
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        // The part of dy the list could not scroll, which is 0 when all of it was consumed.
        stateListener.onOverScroll(dy - consumed);
        return consumed;
    }
}
