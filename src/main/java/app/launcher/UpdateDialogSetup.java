/*
 * Stateless one-argument lambda, shared through INSTANCE, that configures a ConfirmationDialog
 * builder.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fills the update dialog opened by showUpdateDialog: title, download button and update message.
 */
public final class UpdateDialogSetup extends kotlin.jvm.internal.Lambda implements Function1 {
    public static final UpdateDialogSetup INSTANCE = new UpdateDialogSetup();

    @Override
    public Object invoke(Object builderObject) {
        // An argument of any other type throws ClassCastException here.
        ConfirmationDialog.Builder builder = (ConfirmationDialog.Builder)builderObject;

        builder.setTitle(R.string.dialog_title_update_available);
        // The static form takes the builder as its first argument.
        ConfirmationDialog.Builder.setButtonResources(builder, R.string.dialog_action_download_update, 0, 0, DialogTheme.DEFAULT, 6);
        builder.setContent(R.string.dialog_msg_update_available, null);

        return Unit.INSTANCE;
    }

    public UpdateDialogSetup() {
        // Arity 1: the lambda takes one argument, the builder.
        super(1);
    }
}
