/*
 * A one-argument function that fills in a ConfirmationDialog.Builder for the animation setting. It
 * sets the title, the message and a raw layout, then two buttons whose text comes from separate
 * strings and whose action is the same ButtonAction instance. It returns Unit, so callers use it
 * only for its effect on the builder.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SettingsScreenAction extends kotlin.jvm.internal.Lambda implements Function1 {
    public final BasePreference owner;

    public SettingsScreenAction(BasePreference preferences) {
        super(1);
        this.owner = preferences;
    }

    @Override
    public Object invoke(Object input) {
        // Any argument that is not a ConfirmationDialog.Builder makes this cast throw
        // ClassCastException.
        ConfirmationDialog.Builder builder = (ConfirmationDialog.Builder) input;
        builder.setTitle(R.string.settings_animation_title);
        // The static helpers take a mask telling which arguments keep their defaults.
        ConfirmationDialog.Builder.setMessageResource(builder, R.string.settings_animation_message, false, 2);
        builder.setLayoutResource(R.raw.settings_animation);
        ConfirmationDialog.Builder.setButtonResources(builder, R.string.settings_animation_button, 0, 0, ButtonAction.INSTANCE, 6);
        builder.setContent(R.string.settings_animation_other_button, ButtonAction.INSTANCE);
        return Unit.INSTANCE;
    }
}
