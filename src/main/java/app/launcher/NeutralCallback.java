/*
 * Applies the owner's icon pack when invoked: it reads the pack's label through the package
 * manager, hands the package name and label to the icon shape manager, then clears the owner's
 * flag.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import android.view.View;

import dralalio.launcher.icon.ApplyIconPackDialog;

/**
 * The apply dialog's positive button: stores the pack, which renders every icon again with it.
 */
public final class NeutralCallback implements Function2<MessageDialogView, View, Unit> {
    public final ApplyIconPackDialog owner;

    public NeutralCallback(ApplyIconPackDialog owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(MessageDialogView dialog, View view) {
        final ActionHost host = owner.activity.appComponents;
        final CharSequence label = owner.iconRef.element.loadLabel(owner.activity.getPackageManager());
        host.iconShapeManager.setIconPack(host, new IconPackInfo(owner.packageName, label.toString()));
        // The flag is cleared only after setIconPack returns; an exception there leaves it set.
        owner.flag.element = false;
        return Unit.INSTANCE;
    }
}
