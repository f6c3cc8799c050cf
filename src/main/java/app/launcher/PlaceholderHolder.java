/*
 * A row holder whose view is built from the item_base layout inside the given parent.
 */
package app.launcher;

import android.view.ViewGroup;

/**
 * An empty row.
 */
public class PlaceholderHolder extends HomeItemAdapter.BaseHolder {
    public PlaceholderHolder(ActionHost host, HolderListener listener, ViewGroup parent) {
        super(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_base, false, 2), false);
    }
}
