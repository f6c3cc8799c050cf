package app.launcher;

import android.content.Context;

import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.dialog.DialogManager;

/**
 * The launcher's environment: one per application, holding the services that activities and
 * controllers reach. LauncherApplication creates it and attaches it to the dependency scope.
 */
public final class ActionHost {
    public final LauncherApplication application;
    public final Context context;
    public AppPreferences remoteConfig;
    public Analytics analytics;
    public StatusBarHost statusBarHost;
    public DialogManager dialogManager, dialog, dialogs, listener, backStack;
    public DialogHost dialogHost;
    public ThemeProvider settings;

    public ActionHost(LauncherApplication application) {
        this.application = application;
        this.context = application;
    }

    /**
     * Fills the services from the scope.
     */
    public void attach(DependencyScope scope) {
        remoteConfig = scope.get(AppPreferences.class);
        analytics = scope.get(Analytics.class);
        statusBarHost = scope.get(StatusBarHost.class);
        dialogManager = dialog = dialogs = listener = backStack = scope.get(DialogManager.class);
        dialogHost = scope.get(DialogHost.class);
        settings = scope.get(ThemeProvider.class);
    }
}
