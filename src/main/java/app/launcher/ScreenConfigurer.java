/*
 * Kotlin one-argument function that configures a confirmation dialog for the screen-security
 * toggle. The button label and description depend on whether the feature is currently enabled.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import dralalio.launcher.R;

public final class ScreenConfigurer extends kotlin.jvm.internal.Lambda
		implements Function1 {
	public final boolean enabled;

    public final WidgetSizer parent;
	

	public ScreenConfigurer(boolean enabled, final WidgetSizer parent) {
		// Arity 1 matches the single builder argument taken by invoke.
		super(1);
		this.enabled = enabled;
		this.parent = parent;
	}

	// Fills in the dialog: title, image, layout, toggle button and description.
	@Override
    public Object invoke(Object input) {
        // Any input that is not a ConfirmationDialog.Builder fails here with a ClassCastException.
        ConfirmationDialog.Builder builder = (ConfirmationDialog.Builder)input;
        builder.setTitle(R.string.title_screen_security);
        ResourceDrawable customViewListener = new ResourceDrawable(R.drawable.screen_security);
        builder.layoutResId = R.layout.simple_vertical_layout;
        builder.customViewListener = customViewListener;
        // The button names the opposite action, so it reads "disable" while the feature is
        // enabled.
        int textRes = this.enabled ? R.string.disable : R.string.enable;
		// ToggleCallback receives this configurer, so it can read the enabled flag it was built
		// with.
		ConfirmationDialog.Builder.setButtonResources(builder, textRes, 0, 0, new ToggleCallback(this), 6);
        textRes = this.enabled ? R.string.quickset_description_pattern_enabled : R.string.quickset_description_pattern_disabled;
        ConfirmationDialog.Builder.setContentResource(builder, textRes, null, 2);
        return Unit.INSTANCE;
    }
}
