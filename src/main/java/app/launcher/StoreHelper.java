package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;

/**
 * The choice of the home app: whether this launcher is the default one, and the system screen
 * where it is chosen.
 */
public final class StoreHelper {
    public static final StoreHelper INSTANCE = new StoreHelper();

    public boolean isInstalled(Context context) {
        final ResolveInfo info = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    public void openStore(Context context, View anchor) {
        final Intent intent = AppUtilsKt.addNewTaskFlagsDefault(new Intent(Settings.ACTION_HOME_SETTINGS), false, 1);
        try {
            context.startActivity(intent, ActivityOptionsHelper.makeOptions(anchor));
        } catch (ActivityNotFoundException e) {
            ContextExtKt.showToast(context, R.string.app_internal_error_info, context, 0);
        }
    }
}
