/*
 * A one-argument Kotlin lambda that configures a ConfirmationDialog builder for the edit-profile
 * case. It sets the title, a message resource and a revert-profile button. It then attaches a
 * close handler built from this lambda, which carries the ActionMenuAdapter.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StyleApplier extends kotlin.jvm.internal.Lambda implements Function1 {
    public final ActionMenuAdapter parent;

    public StyleApplier(ActionMenuAdapter parent) {
        // The 1 passed to Lambda is this function's arity.
        super(1);
        this.parent = parent;
    }

    /**
     * Casts its argument unchecked; anything but a ConfirmationDialog.Builder throws
     * ClassCastException. Returns Unit.INSTANCE because the callback must yield a value.
     */
    @Override
    public Object invoke(Object input) {
        final ConfirmationDialog.Builder receiver = (ConfirmationDialog.Builder) input;

        receiver.setTitle(R.string.edit_profile_title);
        ConfirmationDialog.Builder.setMessageResource(receiver, R.string.only_supported_on_device, false, 2);
        ConfirmationDialog.Builder.setButtonResources(receiver,
                R.string.revert_profile,
                0,
                0,
                null,
                14);
        // Passes this lambda, not the adapter, so the handler reaches the adapter through the
        // parent field.
        receiver.setOnDialogClosedListener(new DialogCloseHandler(this));

        return Unit.INSTANCE;
    }

}
