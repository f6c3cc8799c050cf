/*
 * Lets the user pick any openable file through the system document picker. The request is posted
 * to the status bar host's dispatcher, which runs it against a weakly held activity. The result
 * comes back under the custom font request code.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The custom-font dialog's button, offered with Pro: asks the system for a font file, whose
 * result comes back to CustomFontManager.onActivityResult.
 */
public final class PrimaryButtonAction implements Function2<MessageDialogView, View, Unit> {
    public final ContentConfigurator owner;

    public PrimaryButtonAction(ContentConfigurator owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, View view) {
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*");
        owner.host.statusBarHost.dispatcher.post(activity -> {
            final Activity target = activity.get();
            // The activity may be gone by the time this runs; then nothing starts.
            if (target != null)
                target.startActivityForResult(intent, CustomFontManager.PREPARE_FONT_FILE_INTENT_REQUEST_CODE);
            return kotlin.Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }
}
