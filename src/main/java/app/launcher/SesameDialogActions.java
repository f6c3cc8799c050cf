/*
 * Click handlers for the Sesame dialog's buttons. Each one is a two-argument Kotlin lambda that
 * receives the dialog and the tapped view, keeps the SesameIntegration it was made with, and
 * always returns Unit. The settings button launches the package named in edgeSetting and falls
 * back to a toast. The help button opens a fixed page. The two integration buttons write the
 * permission-seen flag and refresh the connection, and the enabling one then prompts for the
 * permission.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import android.content.Intent;
import android.view.View;

// The buttons of the Sesame dialog (SesameIntegration.showSesamePromotionDialog).

/**
 * Opens the Sesame app, where its side of the integration is set.
 */
final class SesameSettingsButtonAction extends kotlin.jvm.internal.Lambda implements Function2 {
    private final SesameIntegration integration;

    SesameSettingsButtonAction(SesameIntegration integration) {
        // The arity of 2 matches invoke(dialog, view); the same holds in the other three
        // constructors.
        super(2);
        this.integration = integration;
    }

    @Override
    public Object invoke(Object dialog, Object view) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity, and the branch below handles that case.
        final Intent intent = integration.context.getPackageManager().getLaunchIntentForPackage(integration.edgeSetting.packageName);
        // The activity is started from the tapped view's context with NEW_TASK added, which
        // Android requires when that context is not an activity.
        if (intent != null) {
            ((View) view).getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            ContextExtKt.showToast(integration.context, R.string.app_holo_no_activity, integration.context, 0);
        }
        return kotlin.Unit.INSTANCE;
    }
}

/**
 * Opens the help page about the integration.
 */
final class LearnMoreButtonAction extends kotlin.jvm.internal.Lambda implements Function2 {
    private final SesameIntegration integration;

    LearnMoreButtonAction(SesameIntegration integration) {
        super(2);
        this.integration = integration;
    }

    @Override
    public Object invoke(Object dialog, Object view) {
        UrlOpener.openUrl(integration.context, "https://help.app.example/article/20-sesame-integration");
        return kotlin.Unit.INSTANCE;
    }
}

/**
 * Turns the integration off while it runs: the launcher lets go of Sesame.
 */
final class IntegrationPromptAction extends kotlin.jvm.internal.Lambda implements Function2 {
    private final SesameIntegration integration;

    IntegrationPromptAction(SesameIntegration integration) {
        super(2);
        this.integration = integration;
    }

    @Override
    public Object invoke(Object dialog, Object view) {
        SesameIntegration.setPermissionSeen(integration, false);
        integration.updateConnection();
        return kotlin.Unit.INSTANCE;
    }
}

/**
 * Turns the integration on: once Sesame is installed and Pro is unlocked, the launcher connects.
 */
final class IntegrationEnableAction extends kotlin.jvm.internal.Lambda implements Function2 {
    private final SesameIntegration integration;

    IntegrationEnableAction(SesameIntegration integration) {
        super(2);
        this.integration = integration;
    }

    @Override
    public Object invoke(Object dialog, Object view) {
        // The flag is stored before updateConnection runs, and the permission prompt is shown only
        // after the connection has been refreshed.
        SesameIntegration.setPermissionSeen(integration, true);
        integration.updateConnection();
        SesameIntegration.promptSesamePermission(integration);
        return kotlin.Unit.INSTANCE;
    }
}
