/*
 * Ends the owning activity as soon as the dialog reports that it has closed, whatever the reason,
 * so the activity never outlives its dialog. The dialog and reason arguments are not read.
 */
package app;

import kotlin.jvm.functions.Function2;
import app.launcher.DismissReason;
import app.launcher.MessageDialogView;
import kotlin.Unit;

import dralalio.launcher.shortcut.PinDialogConfigurer;

/**
 * However the pin dialog closes, its activity has nothing more to show.
 */
public final class DialogClosedListener implements Function2<MessageDialogView, DismissReason, Unit> {
    public final PinDialogConfigurer owner;

    public DialogClosedListener(PinDialogConfigurer owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, DismissReason reason) {
        owner.activity.finish();
        return Unit.INSTANCE;
    }
}
