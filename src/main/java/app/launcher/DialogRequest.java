/*
 * A DialogBase that builds a new confirmation dialog on each show. Both constructors copy the same
 * resource pair from either type.
 */
package app.launcher;

import kotlin.Unit;

/**
 * A dialog that explains a feature: its title and message.
 */
public final class DialogRequest extends DialogBase {
    public final int titleRes, messageRes;

    public DialogRequest(DialogTypes type) {
        this.titleRes = type.titleRes;
        this.messageRes = type.messageRes;
    }

    public DialogRequest(BundleDialogTypes type) {
        this.titleRes = type.titleRes;
        this.messageRes = type.messageRes;
    }

    @Override
    public DialogPresenter<?> createPresenter(ComposeScope scope) {
        // Built fresh for each show on the scope's activity, with one button, and the confirmation
        // dialog's own presenter is returned.
        return new ConfirmationDialog(scope.getActivity(), true, builder -> {
            builder.setTitle(titleRes);
            builder.setMessageResource(messageRes);
            builder.setButtonResources(android.R.string.ok);
            return Unit.INSTANCE;
        }).createPresenter(scope);
    }
}
