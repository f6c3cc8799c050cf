/*
 * Compares the hybrid flag at close with its value at open and restarts the app only when it
 * differs.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * When the custom-font dialog closes with the hybrid switch changed, the fonts are loaded again
 * and the home screen follows.
 */
public final class DialogClosedAction implements Function2<MessageDialogView, DismissReason, Unit> {
    public final ContentConfigurator owner;
    public final boolean hybridAtOpen;

    public DialogClosedAction(ContentConfigurator owner) {
        this.owner = owner;
        // Captured at construction, so this object must be built when the dialog opens.
        this.hybridAtOpen = owner.fontManager.isHybridModeEnabled();
    }

    @Override
    public Unit invoke(MessageDialogView dialog, DismissReason reason) {
        // Switching on and back off before closing ends equal to the start, so no restart follows.
        if (owner.fontManager.isHybridModeEnabled() != hybridAtOpen)
            owner.fontManager.restartApp();
        return Unit.INSTANCE;
    }
}
