/*
 * Confirmation callback that toggles the stored swap-clock-with-widget preference for its
 * ClockWidget.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.view.View;
import kotlin.jvm.functions.Function2;

public final class SwapClockWidgetAction extends kotlin.jvm.internal.Lambda implements Function2 {
    public final ClockWidget host;

    @Override
    public Object invoke(Object confirmDialog, Object anchor) {
        invoke((MessageDialogView) confirmDialog, (View) anchor);
        return kotlin.Unit.INSTANCE;
    }

    void invoke(MessageDialogView dialog, View anchor) {
        SharedPreferences.Editor editor = this.host.settings.preferences.edit();
        // Writes the negation of the host's in-memory swapClockWithWidget rather than a fresh read
        // of the preference; apply saves asynchronously.
        editor.putBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", !this.host.swapClockWithWidget);
        editor.apply();
    }

    public SwapClockWidgetAction(ClockWidget host) {
        super(2);
        this.host = host;
    }
}
