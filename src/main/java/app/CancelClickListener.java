package app;

import android.view.View;

import kotlin.jvm.functions.Function2;
import app.launcher.MessageDialogView;
import app.launcher.UnitObject;

import dralalio.launcher.shortcut.PinDialogConfigurer;

/**
 * The pin dialog's cancel button: the request stays unanswered and its activity ends.
 */
public final class CancelClickListener implements Function2<MessageDialogView, View, UnitObject> {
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
