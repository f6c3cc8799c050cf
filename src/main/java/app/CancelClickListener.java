/*
 * Ends the owning activity when the cancel button is tapped, without calling accept on the pin
 * request. The dialog and the tapped view are ignored, and Unit is returned because the Kotlin
 * function type requires it.
 */
package app;

import android.view.View;

import kotlin.jvm.functions.Function2;
import app.launcher.MessageDialogView;
import kotlin.Unit;

import dralalio.launcher.shortcut.PinDialogConfigurer;

/**
 * The pin dialog's cancel button: the request stays unanswered and its activity ends.
 */
public final class CancelClickListener implements Function2<MessageDialogView, View, Unit> {
    public final PinDialogConfigurer owner;

    public CancelClickListener(PinDialogConfigurer owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, View view) {
        owner.activity.finish();
        return Unit.INSTANCE;
    }
}
