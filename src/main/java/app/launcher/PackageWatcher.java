/*
 * Tells registered settings whether their package is installed. It asks the PackageManager once
 * when a setting registers, and after that it follows package added and removed broadcasts. The
 * watcher registers itself as a receiver when the first setting arrives and not again for later
 * ones. Each broadcast is matched against every setting by package name, so two settings for the
 * same package both hear it.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows whether given packages are installed: a registered setting learns it at once and then
 * hears when its package is installed or removed.
 */
public final class PackageWatcher extends BroadcastReceiver {
    public final Context context;
    private final List<AppSetting> settings = new ArrayList<>();

    public PackageWatcher(Context context) {
        this.context = context;
    }

    public void register(AppSetting setting) {
        if (settings.isEmpty()) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI as their data; without this scheme the
            // filter would match none of them.
            filter.addDataScheme("package");
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 the receiver is registered as not exported, so other apps cannot
                // send it these actions.
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }
        settings.add(setting);
        // The watcher sets the flag when the setting registers; later changes reach the setting as
        // onInstalled and onUninstalled calls.
        setting.installed = isInstalled(setting.packageName);
    }

    public boolean isInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra data; any result means installed, and
            // NameNotFoundException means absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Uri data = intent.getData();
        // An update removes and adds the package again; it stays installed throughout.
        if (data == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // For package:com.example the scheme-specific part is com.example, the bare package name.
        final String packageName = data.getSchemeSpecificPart();
        // Iterating over a copy lets a callback register another setting without a
        // ConcurrentModificationException.
        for (AppSetting setting : new ArrayList<>(settings)) {
            if (setting.packageName.equals(packageName)) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    setting.onInstalled();
                } else {
                    setting.onUninstalled();
                }
            }
        }
    }

    /**
     * A package to follow, and what to do when it comes or goes.
     */
    public abstract static class AppSetting {
        public final String packageName;
        public boolean installed;

        public AppSetting(String packageName) {
            this.packageName = packageName;
        }

        public abstract void onInstalled();

        public abstract void onUninstalled();
    }
}
