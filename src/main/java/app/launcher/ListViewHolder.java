/*
 * An auto-scroll helper for a list view that also exposes that list view.
 */
package app.launcher;

import android.widget.ListView;

public class ListViewHolder extends androidx.core.widget.ListViewAutoScrollHelper {
    public final ListView listView;

    public ListViewHolder(ListView listView) {
        super(listView);
        this.listView = listView;
    }
}
