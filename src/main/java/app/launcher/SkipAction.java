package app.launcher;

import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * Stateless and shared. Dismisses the tapped item's card.
 */
public final class SkipAction implements Function2<ActionItem, View, UnitObject> {
    public static final SkipAction INSTANCE = new SkipAction();

    public SkipAction() {
    }

    @Override
    public UnitObject invoke(ActionItem actionItem, View view) {
        actionItem.itemContext.dismiss();

        return UnitObject.INSTANCE;
    }
}
