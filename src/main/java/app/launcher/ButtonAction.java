/*
 * A shared, stateless button handler whose invoke does nothing and returns Unit, for buttons where
 * the dialog closing by itself is the whole effect.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A dialog button that only closes its dialog, which the dialog does by itself (the gesture help
 * and the settings animation dialogs).
 */
public final class ButtonAction implements Function2<MessageDialogView, android.view.View, Unit> {
    public static final ButtonAction INSTANCE = new ButtonAction();

    @Override
    public Unit invoke(MessageDialogView dialog, android.view.View view) {
        return Unit.INSTANCE;
    }
}
