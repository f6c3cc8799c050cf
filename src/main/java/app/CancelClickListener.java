package app;

import android.view.View;

import app.launcher.BinaryFunction;
import app.launcher.MessageDialogView;
import app.launcher.UnitObject;

import dralalio.launcher.shortcut.PinDialogConfigurer;

/**
 * The pin dialog's cancel button: the request stays unanswered and its activity ends.
 */
public final class CancelClickListener implements BinaryFunction<MessageDialogView, View, UnitObject> {
    public final PinDialogConfigurer owner;

    public CancelClickListener(PinDialogConfigurer owner) {
        this.owner = owner;
    }

    @Override
    public UnitObject invoke(MessageDialogView dialog, View view) {
        owner.activity.finish();
        return UnitObject.INSTANCE;
    }
}
