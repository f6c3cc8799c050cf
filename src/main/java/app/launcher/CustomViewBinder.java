/*
 * Binds the custom-font dialog's switch to the stored hybrid flag and writes every toggle straight
 * to preferences. ContentAction and DialogClosedAction rely on those live writes.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.view.View;
import android.widget.CompoundButton;

/**
 * The custom-font dialog's view: a switch that mixes the imported font with the built-in one
 * (the hybrid mode that CustomFontManager reads).
 */
public final class CustomViewBinder implements Function2<MessageDialogView, View, Unit> {
    public final ContentConfigurator owner;

    public CustomViewBinder(ContentConfigurator owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, View view) {
        final CompoundButton hybrid = view.findViewById(R.id.checkbox);
        // Starts from the stored value, not a default, so reopening the dialog shows the current
        // mode.
        hybrid.setChecked(owner.fontManager.isHybridModeEnabled());
        // Each toggle is written at once, so a cancel has to restore the old value and the close
        // handler can compare against it.
        hybrid.setOnCheckedChangeListener((button, checked) -> owner.fontManager.getPreferences().edit()
                .putBoolean("dralalio.launcher.key.CUSTOM_FONT_USE_HYBRID_MODE", checked).apply());
        return Unit.INSTANCE;
    }
}
