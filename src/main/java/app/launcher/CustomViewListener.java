/*
 * Fills the apply dialog's custom view with the icon and label of the ApplicationInfo held in the
 * dialog's iconRef.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dralalio.launcher.icon.ApplyIconPackDialog;

/**
 * Shows the icon pack's own icon and label in the apply dialog's custom view.
 */
public final class CustomViewListener implements Function2<MessageDialogView, View, Unit> {
    public final ApplyIconPackDialog owner;

    public CustomViewListener(ApplyIconPackDialog owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, View view) {
        // iconRef must hold an ApplicationInfo before the custom view is bound; a null element
        // throws NullPointerException on the next lines.
        final ApplicationInfo info = owner.iconRef.element;
        // The view's own context supplies the package manager, so no stored context is needed.
        final PackageManager packageManager = view.getContext().getPackageManager();
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(info.loadIcon(packageManager));
        ((TextView) view.findViewById(R.id.title)).setText(info.loadLabel(packageManager));
        return Unit.INSTANCE;
    }
}
