/*
 * Acts as a one-argument Kotlin lambda that fills in a ConfirmationDialog builder for importing a
 * custom font. It sets the title, a custom layout with a view binder, and a message. It adds a
 * choose-file button or applies the stored dialog state, depending on the host's preference, then
 * adds a cancel action and a close listener. The binder and actions are each given this
 * configurator, so they can reach the font manager and host it holds.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ContentConfigurator extends Lambda implements Function1 {
    public final CustomFontManager fontManager;
    public final ActionHost host;

    @Override
    public Object invoke(Object o) {
        ConfirmationDialog.Builder builder = (ConfirmationDialog.Builder) o;
        builder.setTitle(R.string.font_import_title);
        builder.contentSet = true;
        CustomViewBinder viewBinder = new CustomViewBinder(this);
        builder.layoutResId = R.layout.dialog_custom_font;
        builder.customViewListener = viewBinder;
        ConfirmationDialog.Builder.setMessageResource(builder, R.string.font_import_message, false, 2);
        // Offer the extra button only when the preference allows it; otherwise apply the stored state directly
        if (this.host.preferenceState.skipNextAvailable().enabled) {
            ConfirmationDialog.Builder.setButtonResources(builder, R.string.font_import_choose_file, 0, 0, new PrimaryButtonAction(this), 6);
        } else {
            builder.applyDialogState(this.host.preferenceState, false);
        }
        builder.setContent(R.string.dialog_cancel, new ContentAction(this));
        builder.setOnDialogClosedListener(new DialogClosedAction(this));
        return Unit.INSTANCE;
    }

    public ContentConfigurator(CustomFontManager fontManager, ActionHost host) {
        // The argument 1 declares the lambda's arity, matching Function1.
        super(1);
        this.fontManager = fontManager;
        this.host = host;
    }
}
