/*
 * Holds only its owner, and each tap reads owner.enabled afresh.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.view.View;
import android.view.WindowManager;

/**
 * The screen-security dialog's button: turns screen security (the window's secure flag, which
 * keeps the screen out of screenshots and the recent apps) off when it is on, on when it is off.
 */
public final class ToggleCallback implements Function2<MessageDialogView, View, Unit> {
    public final ScreenConfigurer owner;

    public ToggleCallback(ScreenConfigurer owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, View view) {
        // The flag follows owner.enabled, not the window's current flags. This callback never
        // changes enabled, so the owner must keep it current for the toggle to alternate.
        if (owner.enabled)
            dialog.scope.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        else
            dialog.scope.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        return Unit.INSTANCE;
    }
}
