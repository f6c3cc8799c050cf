/*
 * A one-argument function that fills in a ConfirmationDialog.Builder and returns Unit. It sets a
 * title, the dialog_icon_pack custom layout, a yes button with a NeutralCallback, the content text
 * and a closed listener. Every callback it creates receives this instance. Through it they can
 * reach the activity, the ApplicationInfo holder, the flag and the package name that the
 * constructor stored.
 */
package dralalio.launcher.icon;

import android.content.pm.ApplicationInfo;

import kotlin.jvm.functions.Function1;
import app.launcher.ConfirmationDialog;
import app.launcher.CustomViewListener;
import app.launcher.DialogClosedHandler;
import app.launcher.NeutralCallback;
import kotlin.Unit;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import dralalio.launcher.R;

public final class ApplyIconPackDialog extends Lambda implements Function1 {
    @Override
    public Object invoke(Object value) {
        // The argument must be a ConfirmationDialog.Builder; any other type throws
        // ClassCastException.
        ConfirmationDialog.Builder builder = (ConfirmationDialog.Builder) value;
        builder.setTitle(dralalio.launcher.R.string.apply_icon_pack);
        CustomViewListener customViewListener = new CustomViewListener(this);
        // The layout id and the listener that receives the custom view are assigned together.
        builder.layoutResId = R.layout.dialog_icon_pack;
        builder.customViewListener = customViewListener;
        ConfirmationDialog.Builder.setButtonResources(builder, R.string.dialog_yes, 0, 0, new NeutralCallback(this), 6);
        builder.setContent(dralalio.launcher.R.string.icon_pack_installed, null);
        DialogClosedHandler handler = new DialogClosedHandler(this);
        builder.setOnDialogClosedListener(handler);
        return Unit.INSTANCE;

    }
    public final ApplyIconPackActivity activity;
    public final Ref.ObjectRef<ApplicationInfo> iconRef;
    public final Ref.BooleanRef flag;
    public final String packageName;

    public ApplyIconPackDialog(ApplyIconPackActivity applyIconPackActivity, Ref.ObjectRef<ApplicationInfo> ref, Ref.BooleanRef flag, String packageName) {
        // Arity 1 matches the single builder argument that invoke expects.
        super(1);
        this.activity = applyIconPackActivity;
        this.iconRef = ref;
        this.flag = flag;
        this.packageName = packageName;
    }

}
