package app.launcher;

import android.view.View;

/**
 * Stateless and shared. Dismisses the card that owns the tapped item.
 */
public final class DismissAction implements Function2<ActionItem, View, UnitObject> {
    public static final DismissAction INSTANCE = new DismissAction();

    public DismissAction() {
    }

    @Override
    public UnitObject invoke(ActionItem actionItem, View view) {
        actionItem.card.dismissHandler.dismiss();

        return UnitObject.INSTANCE;
    }
}
