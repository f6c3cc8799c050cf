package app;

import kotlin.jvm.functions.Function2;
import app.launcher.DismissReason;
import app.launcher.MessageDialogView;
import app.launcher.UnitObject;

import dralalio.launcher.shortcut.PinDialogConfigurer;

/**
 * However the pin dialog closes, its activity has nothing more to show.
 */
public final class DialogClosedListener implements Function2<MessageDialogView, DismissReason, UnitObject> {
    public final PinDialogConfigurer owner;

    public DialogClosedListener(PinDialogConfigurer owner) {
        this.owner = owner;
    }

    @Override
    public UnitObject invoke(MessageDialogView dialog, DismissReason reason) {
        owner.activity.finish();
        return UnitObject.INSTANCE;
    }
}
