package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.dialog.DialogManager;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The launcher's environment: one per application, holding the services that activities and
 * controllers reach. LauncherApplication creates it and attaches it to the dependency scope.
 */
public final class ActionHost implements CoroutineScope {
    public final LauncherApplication application;
    public final Context context;
    public SharedPreferences preferences;
    public AppPreferences remoteConfig;
    public Analytics analytics;
    public StatusBarHost statusBarHost;
    public DialogManager dialogManager, dialog, dialogs, listener, backStack;
    public DialogHost dialogHost;
    public CustomFontManager fontManager, detailsContainer, typefaceResolver, fontHelper;
    private final CoroutineContext coroutineContext = SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain());
    public ThemeProvider settings;

    public ActionHost(LauncherApplication application) {
        this.application = application;
        this.context = application;
    }

    /**
     * Fills the services from the scope.
     */
    public void attach(DependencyScope scope) {
        preferences = scope.get(SharedPreferences.class);
        remoteConfig = scope.get(AppPreferences.class);
        analytics = scope.get(Analytics.class);
        statusBarHost = scope.get(StatusBarHost.class);
        dialogManager = dialog = dialogs = listener = backStack = scope.get(DialogManager.class);
        dialogHost = scope.get(DialogHost.class);
        settings = scope.get(ThemeProvider.class);
        fontManager = detailsContainer = typefaceResolver = fontHelper = scope.get(CustomFontManager.class);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }
}
