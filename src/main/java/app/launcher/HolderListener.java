/*
 * Callbacks that attach click and long-click handling to a holder's view.
 */
package app.launcher;

import android.view.View;

/**
 * Routes clicks and long clicks on a holder's view back to the row at its position.
 */
public interface HolderListener {
    void setClickListener(HomeItemAdapter.BaseHolder holder, View view);

    void setLongClick(HomeItemAdapter.BaseHolder holder, View view);
}
