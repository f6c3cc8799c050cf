/*
 * Function that fills a confirmation dialog builder with the analytics consent text and two
 * buttons, each switching Firebase collection on or off.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * The analytics choice: the dialog says what is collected, and its buttons turn the collection on
 * or off.
 */
public final class AnalyticsDialogContent extends kotlin.jvm.internal.Lambda implements Function1 {
    public final Analytics analytics;
    public final String message;

    public AnalyticsDialogContent(Analytics analytics, String message) {
        // Arity 1: the builder is the only argument.
        super(1);
        this.analytics = analytics;
        this.message = message;
    }

    @Override
    public Object invoke(Object input) {
        final ConfirmationDialog.Builder dialog = (ConfirmationDialog.Builder) input;
        dialog.setTitle(R.string.analytics_title);
        dialog.messageText = message;
        // Mask 6 leaves the two 0 arguments to their defaults, so only the allow label and its
        // handler are given.
        ConfirmationDialog.Builder.setButtonResources(dialog, R.string.analytics_allow, 0, 0, (view, button) -> {
            analytics.firebase.setAnalyticsCollectionEnabled(true);
            return Unit.INSTANCE;
        }, 6);
        // The second button carries the deny label and turns collection off.
        dialog.setContent(R.string.analytics_deny, (view, button) -> {
            analytics.firebase.setAnalyticsCollectionEnabled(false);
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }
}
