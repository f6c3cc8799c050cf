/*
 * Wraps the shortcut watcher so that callers can reach LauncherApps through host.actionCore. The
 * companion's launchAction starts an app's main activity for the app's own user. It takes the
 * source bounds from the view and builds the animation options from the same view. It then reports
 * the activation to the MostUsedController that the host holds under the name actionHost.
 */
package app.launcher;

import android.view.View;

/**
 * What starts an item's activities for the item's user: the shortcut watcher, whose LauncherApps
 * opens an app or its details screen in any profile.
 */
public final class ActionCore {
    public static final Companion Companion = new Companion();
    public final ShortcutWatcher shortcutWatcher;

    public ActionCore(ShortcutWatcher shortcutWatcher) {
        this.shortcutWatcher = shortcutWatcher;
    }

    public static final class Companion {
        /**
         * Starts the app's launcher activity for the app's user through LauncherApps, revealed from
         * the view. The two flags and the mask are the call's default-argument form: the one caller
         * leaves both flags at their defaults (mask 24), and they change nothing here. A start that
         * still fails shows the "can't open" toast.
         */
        public static void launchAction(Companion companion, ActionHost host, View view, AppInfoActionItem item,
                boolean first, boolean second, int mask) {
            ComponentKey key = item.appInfo;
            try {
                host.actionCore.shortcutWatcher.launcherApps.startMainActivity(key.componentName, key.user,
                        AppUtilsKt.getScreenBounds(view), ActivityOptionsHelper.makeOptions(view));
                // This is reached only when startMainActivity returned without throwing, so only
                // real starts are counted.
                host.actionHost.onActivated(host, item, null);
            } catch (Exception e) {
                // Every Exception is caught here, so a failure thrown by onActivated after a
                // successful start also shows this toast.
                ContextExtKt.showToast(host.context, R.string.app_not_found, host.context, 0);
            }
        }
    }
}
