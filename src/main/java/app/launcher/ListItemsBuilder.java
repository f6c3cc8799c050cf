/*
 * Sets up the selection dialog. It sets the title, keeps the dialog open on click, and turns the
 * entries into selectable rows grouped under category headers. Entries are read in list order, and
 * a header is added whenever an entry's category differs from the previous one, so unsorted
 * entries can repeat a header. The click callback is attached last, after every row exists.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builder that creates and shows the items list dialog
 */
public final class ListItemsBuilder extends kotlin.jvm.internal.Lambda implements Function1 {
    public final ListSource source;
    public final List<Entry> items;
    public final List<Object> extras;
    public final List<Object> footers;

    public ListItemsBuilder(ListSource source, List<Entry> items, List<Object> extras, List<Object> footers) {
        super(1);
        this.source = source;
        this.items = items;
        this.extras = extras;
        this.footers = footers;
    }

    @Override
    public Object invoke(Object input) {
        SelectionDialogBuilder.Params params = (SelectionDialogBuilder.Params) input;
        params.setTitle(R.string.apps_name);
        SelectionDialogBuilder.Params.setDismissOnClick(params, false, 1, null);
        String category = null;
        // lastIndex is -1 for an empty list. The loop is then skipped, and only the title and the
        // click callback are set.
        int lastIndex = items.size() - 1;
        int index = 0;
        if (lastIndex >= 0) {
            while (true) {
                int next = index + 1;
                String entryCategory = ((Entry) items.get(index)).category;
                // category starts as null, so the first entry gets a header unless its own
                // category is null. Each header records the current row count as its position.
                if (!Intrinsics.areEqual(entryCategory, category)) {
                    // R.layout.dialog_item_category is the layout of the category header row
                    params.items.add(new DialogItem.HeaderItem(entryCategory, params.items.size(), R.layout.dialog_item_category));
                    category = entryCategory;
                }
                String title = ((Entry) items.get(index)).title;
                // A title that is empty or equals the category is dropped. The row then shows the
                // app_info string instead, e.g. an entry titled "Games" in category "Games" is
                // labelled with app_info.
                if (title.length() == 0 || Intrinsics.areEqual(title, entryCategory)) {
                    title = null;
                }
                if (title == null) {
                    title = source.resources.getString(R.string.app_info);
                }
                params.addSelectableItem(3, ((Entry) items.get(index)).key, title, null, null, null, false);
                // Every extra is passed to selectItem again after each row is added. With no
                // entries, selectItem is never called.
                for (Object extra : extras) {
                    params.selectItem(extra);
                }
                if (index == lastIndex) {
                    break;
                }
                index = next;
            }
        }
        SelectionDialogBuilder.Params.setOnClick(params, false, false, new ItemsCallback(this), 2, null);
        return kotlin.Unit.INSTANCE;
    }

}
