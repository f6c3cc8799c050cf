/*
 * Kotlin-style function object that fills in the ConfirmationDialog.Builder passed to invoke, on
 * behalf of the AddItemActivity given at construction. It sets the title, a cancel button, the
 * prompt text and a close listener. It then picks the content layout and view callback from the
 * activity's pin request type: shortcuts get the container layout with ShortcutContentCallback,
 * and app widgets get the linear layout with WidgetContentCallback.
 */
package dralalio.launcher.shortcut;

import android.content.pm.LauncherApps;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.CancelClickListener;
import app.launcher.ConfirmationDialog;
import app.DialogClosedListener;
import kotlin.jvm.internal.Lambda;
import app.ShortcutContentCallback;
import app.WidgetContentCallback;

import dralalio.launcher.R;
import dralalio.launcher.util.SwitchCaseException;

public final class PinDialogConfigurer extends Lambda implements Function1 {

    /**
     * Supplies the pin request read in load; the listeners built there receive this configurer.
     */
    public final AddItemActivity activity;

    private void load(ConfirmationDialog.Builder builder) {
        builder.setTitle(R.string.app_name);
        ConfirmationDialog.Builder.setButtonResources(builder, R.string.cancel, 0, 0, new CancelClickListener(this), 6);
        builder.setContent(R.string.prompt_add_item, null);
        builder.setOnDialogClosedListener(new DialogClosedListener(this));

        LauncherApps.PinItemRequest request = activity.pinItemRequest;
        // A null request throws here rather than producing a dialog with no content.
        if (request == null) {
            throw new NullPointerException();
        }
        switch (request.getRequestType()) {
            case LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT:
                ShortcutContentCallback shortcutCallback = new ShortcutContentCallback(this);
                builder.layoutResId = R.layout.dialog_content_container;
                builder.customViewListener = shortcutCallback;
                break;
            case LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET:
                WidgetContentCallback widgetCallback = new WidgetContentCallback(this);
                builder.layoutResId = R.layout.dialog_content_linear_layout;
                builder.customViewListener = widgetCallback;
                break;
            // AddItemActivity stores only shortcut and widget requests, so other types arrive only
            // if the field is replaced; the type is rechecked and reported through
            // SwitchCaseException.
            default:
                LauncherApps.PinItemRequest currentRequest = activity.pinItemRequest;
                if (currentRequest == null) {
                    throw new NullPointerException();
                }
                Integer type = currentRequest.getRequestType();
                throw new SwitchCaseException(type);
        }
    }

    public PinDialogConfigurer(AddItemActivity activity) {
        // Arity 1 matches Function1.
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object receiver) {
        // A receiver that is not a ConfirmationDialog.Builder throws ClassCastException.
        load((ConfirmationDialog.Builder) receiver);
        return Unit.INSTANCE;
    }
}
