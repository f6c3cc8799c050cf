/*
 * Used as the calendar card's tap action in OnboardingController. It reaches the card through the
 * passed item's itemContext, ignores the view and returns Unit.
 */
package app.launcher;

import kotlin.Unit;
import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * Stateless and shared. Dismisses the tapped item's card.
 */
public final class SkipAction implements Function2<ActionItem, View, Unit> {
    public static final SkipAction INSTANCE = new SkipAction();

    public SkipAction() {
    }

    @Override
    public Unit invoke(ActionItem actionItem, View view) {
        actionItem.itemContext.dismiss();

        return Unit.INSTANCE;
    }
}
