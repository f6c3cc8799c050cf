/*
 * The button action of an explanation dialog; it keeps the owner it is given.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The pop-ups explanation's button: the dialog closes by itself, there is nothing else to do.
 */
public final class PopUpsConfirmAction implements Function2<MessageDialogView, android.view.View, Unit> {
    public final Object owner;

    public PopUpsConfirmAction(Object owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, android.view.View view) {
        // Invoking the action only returns Unit.
        return Unit.INSTANCE;
    }
}
