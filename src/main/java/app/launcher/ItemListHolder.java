/*
 * Shows a selection list sheet built from a SelectionDialogBuilder, with a DialogItem adapter in
 * the inherited recycler view. Each refresh passes the adapter's selection to the builder's
 * onSelect callback. When loading finishes, the adapter is filled from secondaryItems. The
 * loadSuppressed flag holds back those reports for single-choice builders until the adapter's
 * first callback clears it.
 */
package app.launcher;

import kotlin.Unit;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public final class ItemListHolder<ItemId> extends BaseListSheet<SelectionDialogBuilder<ItemId>> {
    public final DialogItem<ItemId> adapter;
    public final ImageView placeholderView;
    /**
     * Starts true only for single-choice builders, so refreshes before any user choice skip
     * onSelect.
     */
    public boolean loadSuppressed;

    public ItemListHolder(ComposeScope scope, SelectionDialogBuilder<ItemId> builder) {
        super(scope, builder, builder.title, builder.summary);

        loadSuppressed = builder.singleChoice;

        placeholderView = rootView.findViewById(R.id.compose_empty_results);
        adapter = new DialogItem<>(builder.leftButtons,
                () -> {
                    // Later refreshes may now report the selection; a load is requested only when
                    // dismissOnSelect is set, otherwise the sheet stays and reports each change.
                    loadSuppressed = false;
                    if (builder.dismissOnSelect)
                        requestLoad();
                    else
                        refreshItems();
                    return Unit.INSTANCE;
                },
                () -> {
                    // This second adapter callback requests a load whatever dismissOnSelect is set
                    // to.
                    requestLoad();
                    return Unit.INSTANCE;
                },
                builder.singleChoice
        );
        // Nothing in this class makes the empty-results placeholder visible again.
        placeholderView.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshItems() {
        super.refreshItems();

        if (!loadSuppressed && params.onSelect != null)
            params.onSelect.invoke(adapter.getSelection());
    }

    @Override
    public void onItemsLoaded() {
        rootView.setLayerType(View.LAYER_TYPE_NONE, null);
        contentView.setLayerType(View.LAYER_TYPE_NONE, null);

        loading = false;

        // An empty secondaryItems list leaves the adapter's current items in place.
        if (!params.secondaryItems.isEmpty()) {
            List<DialogItem.DialogItemBase> items = params.secondaryItems;
            adapter.setItems(items);
        }
    }
}
