package app.launcher;

import android.view.View;

/**
 * The settings animation dialog's second button: the dialog closes by itself after the click, and
 * the first commit names nothing more for it to do.
 */
public final class ContentListener implements BinaryFunction<MessageDialogView, View, UnitObject> {
    public final SettingsScreenAction owner;

    public ContentListener(SettingsScreenAction owner) {
        this.owner = owner;
    }

    @Override
    public UnitObject invoke(MessageDialogView dialog, View view) {
        return UnitObject.INSTANCE;
    }
}
