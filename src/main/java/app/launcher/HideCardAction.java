package app.launcher;

import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * Hides the card through the context given at construction, not the one in the tapped item.
 */
public final class HideCardAction implements Function2<ActionItem, View, UnitObject> {
    public final ActionItem.ItemContext itemContext;

    public HideCardAction(ActionItem.ItemContext itemContext) {
        this.itemContext = itemContext;
    }

    @Override
    public UnitObject invoke(ActionItem actionItem, View view) {
        itemContext.dismiss();

        return UnitObject.INSTANCE;
    }
}
