/*
 * A single-constant enum that serves as a Kotlin (dialog, view) callback: invoking it reaches the
 * prompt manager through the clicked view's context and opens the download link.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import android.view.View;

import dralalio.launcher.core.LauncherApplication;
import kotlin.Unit;

/**
 * The update dialog's download button: opens the launcher's page in the store, or else its
 * download link.
 */
public enum DialogTheme implements Function2<MessageDialogView, View, Unit> {
    DEFAULT;

    @Override
    public Unit invoke(MessageDialogView dialog, View view) {
        LauncherApplication.Companion.getComponents(view.getContext()).launcherPromptManager.openDownloadLink(view);
        return Unit.INSTANCE;
    }
}
