package app.launcher;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public final class ItemListHolder<ItemId> extends DialogBase<SelectionDialogBuilder<ItemId>> {
    public final DialogItem<ItemId> adapter;
    public final ImageView placeholderView;
    public boolean loadSuppressed;

    public ItemListHolder(ComposeScope scope, SelectionDialogBuilder<ItemId> builder) {
        super(scope, builder, builder.title, builder.summary);

        // In single-choice mode onSelect stays silent until the first callback below clears this
        // flag.
        loadSuppressed = builder.singleChoice;

        placeholderView = rootView.findViewById(R.id.compose_empty_results);
        adapter = new DialogItem<>(builder.leftButtons,
                () -> {
                    // Later refreshes may now report the selection; a load is requested only when
                    // dismissOnSelect is set.
                    loadSuppressed = false;
                    if (builder.dismissOnSelect)
                        requestLoad();
                    return UnitObject.INSTANCE;
                },
                () -> {
                    requestLoad();
                    return UnitObject.INSTANCE;
                },
                queryFlags
        );
        placeholderView.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshItems() {
        super.refreshItems();

        // Fires only after suppression is lifted and a handler exists.
        if (!loadSuppressed && ((SelectionDialogBuilder<ItemId>) dialogBuilder).onSelect != null)
            ((SelectionDialogBuilder<ItemId>) dialogBuilder).onSelect.apply(adapter.getSelection());
    }

    @Override
    public void onItemsLoaded() {
        // Both views drop their layer once items arrive.
        rootView.setLayerType(View.LAYER_TYPE_NONE, null);
        contentView.setLayerType(View.LAYER_TYPE_NONE, null);

        loading = false;

        // An empty secondary list leaves the adapter's current items unchanged.
        if (!((SelectionDialogBuilder<ItemId>) dialogBuilder).secondaryItems.isEmpty()) {
            List<ItemId> items = ((SelectionDialogBuilder<ItemId>) dialogBuilder).secondaryItems;
            adapter.itemList.setItems(items);
        }
    }
}
