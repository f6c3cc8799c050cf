package app.launcher;

import android.view.View;

/**
 * The settings animation dialog's button: the dialog closes by itself after the click, and the
 * first commit names nothing more for it to do.
 */
public final class ButtonListener implements BinaryFunction<MessageDialogView, View, UnitObject> {
    public final SettingsScreenAction owner;

    public ButtonListener(SettingsScreenAction owner) {
        this.owner = owner;
    }

    @Override
    public UnitObject invoke(MessageDialogView dialog, View view) {
        return UnitObject.INSTANCE;
    }
}
