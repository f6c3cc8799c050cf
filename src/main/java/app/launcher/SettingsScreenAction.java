package app.launcher;

public final class SettingsScreenAction extends kotlin.jvm.internal.Lambda implements Callback {
    public final BasePreference owner;

    public SettingsScreenAction(BasePreference preferences) {
        super(1);
        this.owner = preferences;
    }

    @Override
    public Object invoke(Object input) {
        // The argument must be a ConfirmationDialog.Builder, or this throws ClassCastException.
        ConfirmationDialog.Builder builder = (ConfirmationDialog.Builder) input;
        builder.setTitle(2131820681);
        // The static helpers take a mask telling which arguments keep their defaults.
        ConfirmationDialog.Builder.setMessageResource(builder, 2131820680, false, 2);
        builder.setLayoutResource(2131755011);
        ConfirmationDialog.Builder.setButtonResources(builder, 2131820652, 0, 0, ButtonAction.INSTANCE, 6);
        builder.setContent(2131820644, ButtonAction.INSTANCE);
        // The builder is changed in place; the return value carries no result.
        return UnitObject.INSTANCE;
    }
}
