package app.launcher;

import kotlin.jvm.functions.Function2;

/**
 * A dialog button that only closes its dialog, which the dialog does by itself (the gesture help
 * and the settings animation dialogs).
 */
public final class ButtonAction implements Function2<MessageDialogView, android.view.View, UnitObject> {
    public static final ButtonAction INSTANCE = new ButtonAction();

    @Override
    public UnitObject invoke(MessageDialogView dialog, android.view.View view) {
        return UnitObject.INSTANCE;
    }
}
