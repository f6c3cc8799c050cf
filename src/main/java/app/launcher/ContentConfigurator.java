package app.launcher;

import kotlin.jvm.internal.Lambda;

/**
 * Fills in a ConfirmationDialog.Builder handed in untyped and returns the unit value, since
 * callers expect a result.
 */
public final class ContentConfigurator extends Lambda implements Callback {
    public final CustomFontManager context;
    public final ActionHost host;

    @Override
    public Object invoke(Object o) {
        // The argument must be a ConfirmationDialog.Builder; any other type throws
        // ClassCastException here.
        ConfirmationDialog.Builder builder = (ConfirmationDialog.Builder) o;
        builder.setTitle(2131820807);
        builder.contentSet = true;
        CustomViewBinder viewBinder = new CustomViewBinder(this);
        builder.layoutResId = 2131558502;
        builder.customViewListener = viewBinder;
        ConfirmationDialog.Builder.setMessageResource(builder, 2131820815, false, 2);
        // Offer the extra button only when the preference allows it; otherwise apply the stored state directly
        if (this.host.preferenceState.skipNextAvailable().enabled) {
            ConfirmationDialog.Builder.setButtonResources(builder, 2131820806, 0, 0, new PrimaryButtonAction(this), 6);
        } else {
            builder.applyDialogState(this.host.preferenceState, false);
        }
        builder.setContent(2131820640, new ContentAction(this));
        builder.setOnDialogClosedListener(new DialogClosedAction(this));
        return UnitObject.INSTANCE;
    }

    public ContentConfigurator(CustomFontManager context, ActionHost host) {
        super(1);
        this.context = context;
        this.host = host;
    }
}
