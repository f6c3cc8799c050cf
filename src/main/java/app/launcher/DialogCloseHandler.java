/*
 * A dismiss callback that closes the popup's editor, whatever the reason the dialog closed.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * When the dialog a popup opened closes, the popup closes too.
 */
public final class DialogCloseHandler implements Function2<MessageDialogView, DismissReason, Unit> {
    public final StyleApplier owner;

    public DialogCloseHandler(StyleApplier owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, DismissReason reason) {
        // The reason is not checked, so a cancel closes the editor too.
        owner.parent.getEditor().dismiss();
        return Unit.INSTANCE;
    }
}
