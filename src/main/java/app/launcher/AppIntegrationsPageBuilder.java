/*
 * Function that fills the sheet builder with the app integrations page: a title and one row for
 * the integration, whose status text and tap action come from the host's integration object.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import android.view.View;

/**
 * The app integrations sheet: a row for each app that works with the launcher (Sesame), with
 * whether its integration is on; a tap explains it and offers to turn it on.
 */
public final class AppIntegrationsPageBuilder extends kotlin.jvm.internal.Lambda implements Function1 {
    public final ShowMenuAction host;

    public AppIntegrationsPageBuilder(ShowMenuAction host) {
        super(1);
        this.host = host;
    }

    @Override
    public Object invoke(Object input) {
        SelectionDialogBuilder.Params params = (SelectionDialogBuilder.Params) input;
        params.dismissFlag = false;
        params.setTitle(R.string.features_app_integrations);
        final SesameIntegration sesame = host.host.sesameIntegration;
        // The on/off text is read once, when the sheet is built. Mask 148 (bits 4, 16 and 128)
        // leaves the two nulls and the final false to their defaults.
        SelectionDialogBuilder.Params.addDefaultItem(params, "KEY_SESAME", R.string.launcher_feature_sesame_title, null,
                sesame.isIntegrationActive() ? R.string.glance_on : R.string.glance_off, null,
                ShowMenuAction.getIcon(host, R.drawable.ic_sesame_24px), new SheetRow() {
                    @Override
                    void onClick(DialogItem.SelectableItem item, View view) {
                        // Opens the promotion dialog with false and no callback.
                        sesame.showSesamePromotionDialog(false, null);
                    }
                }, false, 148, null);
        return kotlin.Unit.INSTANCE;
    }
}
