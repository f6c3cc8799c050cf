package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.savesystem.Database;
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
    private final CoroutineContext coroutineContext;
    public AppPreferences remoteConfig;
    public Analytics analytics;
    public StatusBarHost statusBarHost, statusBar, dragThreshold, activityTracker;
    public ThemeProvider settings;
    public SharedPreferences preferences, prefs, sharedPreferences, stateSource;
    public Database database, session;
    public ScrollInfo scrollInfo, environment, scrollManager;
    public SectionManager sectionManager;
    public UserCache userManager;
    public DisplayDensity displayDensity;
    public FeedNotifier pending;
    public PageRegistry registry;
    public AppRepository appRepository, loadedItems, launcherItems;
    public MostUsedController mostUsedController, actionHost, launchTracker;
    public LauncherNavigator navigator, pageController, searchController, panelController, adapterHolder, sectionHost;
    // dialogs and fonts
    public DialogManager dialogManager, dialog, dialogs, listener, backStack;
    public DialogHost dialogHost;
    public CustomFontManager fontManager, detailsContainer, typefaceResolver, fontHelper;
    // popup and details
    public HintPresenter hintPresenter, popupController;
    public ActionRepository actionRepository, infoLoader;
    public ActionCore actionCore;
    public ShortcutWatcher launcherApps;
    public final List<HintRequest> hintQueue = new ArrayList<>();
    public IconRepository iconLoader;
    public IconCache iconDatabase;
    public AdaptiveIconShapeManager iconShapeManager;
    /**
     * The home activity and its root view while one is shown; null otherwise.
     */
    public Activity activity;
    public View view, rootView;

    public ActionHost(LauncherApplication application) {
        this.application = application;
        this.context = application;
        this.coroutineContext = SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain());
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    /**
     * Fills the services from the scope, those that others read first.
     */
    public void attach(DependencyScope scope) {
        preferences = prefs = sharedPreferences = stateSource = scope.get(SharedPreferences.class);
        remoteConfig = scope.get(AppPreferences.class);
        analytics = scope.get(Analytics.class);
        database = session = scope.get(Database.class);
        statusBarHost = statusBar = dragThreshold = activityTracker = scope.get(StatusBarHost.class);
        dialogManager = dialog = dialogs = listener = backStack = scope.get(DialogManager.class);
        dialogHost = scope.get(DialogHost.class);
        settings = scope.get(ThemeProvider.class);
        scrollInfo = environment = scrollManager = scope.get(ScrollInfo.class);
        sectionManager = scope.get(SectionManager.class);
        userManager = new UserCache(this);
        displayDensity = new DisplayDensity(this);
        pending = new FeedNotifier();
        registry = new PageRegistry();
        appRepository = loadedItems = launcherItems = new AppRepository(this);
        mostUsedController = actionHost = launchTracker = new MostUsedController(this);
        navigator = pageController = searchController = panelController = adapterHolder = sectionHost = scope.get(LauncherNavigator.class);
        fontManager = detailsContainer = typefaceResolver = fontHelper = scope.get(CustomFontManager.class);
        iconLoader = scope.get(IconRepository.class);
        iconDatabase = scope.get(IconCache.class);
        iconShapeManager = scope.get(AdaptiveIconShapeManager.class);
        actionRepository = infoLoader = new ActionRepository(this);
        launcherApps = scope.get(ShortcutWatcher.class);
        actionCore = new ActionCore(launcherApps);
        hintPresenter = popupController = scope.get(HintPresenter.class);
        appRepository.load();
    }
}
