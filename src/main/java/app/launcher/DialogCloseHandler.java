package app.launcher;

import kotlin.jvm.functions.Function2;

/**
 * When the dialog a popup opened closes, the popup closes too.
 */
public final class DialogCloseHandler implements Function2<MessageDialogView, DismissReason, UnitObject> {
    public final StyleApplier owner;

    public DialogCloseHandler(StyleApplier owner) {
        this.owner = owner;
    }

    @Override
    public UnitObject invoke(MessageDialogView dialog, DismissReason reason) {
        owner.parent.getEditor().dismiss();
        return UnitObject.INSTANCE;
    }
}
