/*
 * Undoes the hybrid-switch edits of the custom-font dialog. The switch writes the preference live,
 * so cancelling has to write the old value back.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.view.View;

/**
 * The custom-font dialog's cancel: the hybrid switch goes back to what it was when the dialog
 * opened.
 */
public final class ContentAction implements Function2<MessageDialogView, View, Unit> {
    public final ContentConfigurator owner;
    public final boolean hybridAtOpen;

    public ContentAction(ContentConfigurator owner) {
        this.owner = owner;
        // Captured at construction, so this object must be built when the dialog opens, not when
        // it is cancelled.
        this.hybridAtOpen = owner.fontManager.isHybridModeEnabled();
    }

    @Override
    public Unit invoke(MessageDialogView dialog, View view) {
        // Uses the same key that CustomViewBinder's switch writes.
        owner.fontManager.getPreferences().edit()
                .putBoolean("dralalio.launcher.key.CUSTOM_FONT_USE_HYBRID_MODE", hybridAtOpen).apply();
        return Unit.INSTANCE;
    }
}
