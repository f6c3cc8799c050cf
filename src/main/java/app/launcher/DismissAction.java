/*
 * Card tap action that ignores the view, dismisses the tapped item's card through that item's own
 * itemContext, and returns Unit.
 */
package app.launcher;

import kotlin.Unit;
import android.view.View;

import kotlin.jvm.functions.Function2;

public final class DismissAction implements Function2<ActionItem, View, Unit> {
    public static final DismissAction INSTANCE = new DismissAction();

    public DismissAction() {
    }

    @Override
    public Unit invoke(ActionItem actionItem, View view) {
        actionItem.itemContext.dismiss();

        return Unit.INSTANCE;
    }
}
