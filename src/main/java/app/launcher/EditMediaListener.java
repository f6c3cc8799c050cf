/*
 * On a click, shows a dialog through the host's dialog manager with the given title, the summary
 * as its message when the summary is non-zero, and an OK button that runs the action when one was
 * given.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Explains a settings row in a confirmation dialog when it is tapped; with an action, the dialog's
 * button runs it.
 */
public final class EditMediaListener implements Preference.OnClickListener {
    public final BasePreference owner;
    public final int titleRes, summaryRes;
    public final Function0<?> action;

    public EditMediaListener(BasePreference owner, int titleRes, int summaryRes, Function0<?> action) {
        this.owner = owner;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.action = action;
    }

    @Override
    public boolean onClick(Preference preference, PreferenceAdapter.ViewHolder holder) {
        owner.host.dialogManager.show(builder -> {
            builder.setTitle(titleRes);
            if (summaryRes != 0) {
                builder.setMessageResource(summaryRes);
            }
            ConfirmationDialog.Builder.setButtonResources(builder, android.R.string.ok, 0, 0,
                    action == null ? null : (dialog, view) -> action.invoke(), 6);
            return Unit.INSTANCE;
        });
        return false;
    }
}
