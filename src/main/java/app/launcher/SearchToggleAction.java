package app.launcher;

import kotlin.Unit;
import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * Dismisses the card through the context given at construction, not the one in the tapped item.
 */
public final class SearchToggleAction implements Function2<ActionItem, View, Unit> {
    public final ActionItem.ItemContext itemContext;

    public SearchToggleAction(ActionItem.ItemContext itemContext) {
        this.itemContext = itemContext;
    }

    @Override
    public Unit invoke(ActionItem actionItem, View view) {
        itemContext.dismiss();

        return Unit.INSTANCE;
    }
}
