package app.launcher;

import android.view.View;

/**
 * Stateless and shared. Asks the tapped item's card to skip to the next available entry.
 */
public final class SkipAction implements Function2<ActionItem, View, UnitObject> {
    public static final SkipAction INSTANCE = new SkipAction();

    public SkipAction() {
    }

    @Override
    public UnitObject invoke(ActionItem actionItem, View view) {
        actionItem.card.skipHandler.skipNextAvailable();

        return UnitObject.INSTANCE;
    }
}
