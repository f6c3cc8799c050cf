/*
 * A dismiss callback that ends the apply dialog's activity, whatever the reason the dialog closed.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import dralalio.launcher.icon.ApplyIconPackDialog;

/**
 * However the apply dialog closes, its activity has nothing more to show.
 */
public final class DialogClosedHandler implements Function2<MessageDialogView, DismissReason, Unit> {
    public final ApplyIconPackDialog owner;

    public DialogClosedHandler(ApplyIconPackDialog owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, DismissReason reason) {
        // A dismiss by any reason finishes the activity, so it never stays open without the
        // dialog.
        owner.activity.finish();
        return Unit.INSTANCE;
    }
}
