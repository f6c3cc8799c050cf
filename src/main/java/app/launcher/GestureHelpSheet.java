/*
 * Fills in the gesture help confirmation dialog as one stateless function instance that the
 * features screen shows.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GestureHelpSheet extends kotlin.jvm.internal.Lambda implements Function1 {
    /**
     * It holds no state, so this single shared instance serves every show call.
     */
    public static final GestureHelpSheet INSTANCE = new GestureHelpSheet();

    public GestureHelpSheet() {
        super(1);
    }

    @Override
    public Object invoke(Object input) {
        ConfirmationDialog.Builder dialog = (ConfirmationDialog.Builder) input;
        dialog.setTitle(R.string.features_gesture_help);
        ConfirmationDialog.Builder.setMessageResource(dialog, R.string.features_gesture_help_message, false, 2);
        // The only action button uses the skip label and runs ButtonAction.INSTANCE.
        ConfirmationDialog.Builder.setButtonResources(dialog, R.string.onboarding_action_skip, 0, 0, ButtonAction.INSTANCE, 6);
        dialog.setContent(R.string.dialog_cancel, null);
        return Unit.INSTANCE;
    }
}
