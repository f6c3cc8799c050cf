package app.launcher;

import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * Stateless and shared. Dismisses the card that owns the tapped item.
 */
public final class DismissAction implements Function2<ActionItem, View, UnitObject> {
    public static final DismissAction INSTANCE = new DismissAction();

    public DismissAction() {
    }

    @Override
    public UnitObject invoke(ActionItem actionItem, View view) {
        actionItem.itemContext.dismiss();

        return UnitObject.INSTANCE;
    }
}
