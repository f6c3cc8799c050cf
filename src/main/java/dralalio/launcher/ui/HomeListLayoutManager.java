/*
 * Lays the home list out vertically and reports the unconsumed remainder of each scroll to the
 * state listener.
 */
package dralalio.launcher.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.HomeStateListener;

/**
 * The home list's vertical layout; a scroll that goes past the list's ends is reported.
 */
public final class HomeListLayoutManager extends LinearLayoutManager {
    public final HomeStateListener stateListener;

    public HomeListLayoutManager(Context context, HomeStateListener stateListener) {
        super(context);
        this.stateListener = stateListener;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        // At the top, a dy of -40 with nothing consumed reports -40, and a fully consumed scroll
        // reports 0.
        stateListener.onOverScroll(dy - consumed);
        return consumed;
    }
}
