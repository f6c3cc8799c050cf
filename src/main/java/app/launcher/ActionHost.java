package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.widget.WidgetManager;
import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.serialization.json.Json;

/**
 * The launcher's environment: one per application, holding the services that activities and
 * controllers reach. LauncherApplication creates it and attaches it to the dependency scope.
 */
public final class ActionHost implements CoroutineScope {
    public final LauncherApplication application;
    public final Context context, appContext;
    public final Json json = Json.Default;
    private final CoroutineContext coroutineContext;
    public AppPreferences remoteConfig;
    public Analytics analytics;
    public StatusBarHost statusBarHost, statusBar, dragThreshold, activityTracker, app;
    public ThemeProvider settings;
    public SharedPreferences preferences, prefs, sharedPreferences, stateSource;
    public Database database, session;
    public WallpaperProvider wallpaper;
    public ScrollInfo scrollInfo, environment, scrollManager, dimens;
    public SectionManager sectionManager;
    public UserCache userManager;
    public DisplayDensity displayDensity;
    public FeedNotifier pending, removeListeners;
    public PageRegistry registry;
    public AppRepository appRepository, loadedItems, launcherItems, itemStore, modelUpdater;
    public MostUsedController mostUsedController, actionHost, launchTracker;
    public SmartSorter smartSorter;
    public LauncherNavigator navigator, pageManager, pageController, searchController, panelController, adapterHolder, sectionHost, dispatcher;
    // utilities and settings
    public ThemeProvider themeSettings;
    // dialogs and fonts
    public DialogManager dialogManager, dialog, dialogs, listener, backStack;
    public DialogHost dialogHost, licensing, preferenceState, launcher, flags;
    public CustomFontManager fontManager, detailsContainer, typefaceResolver, fontHelper;
    // icons, shortcuts and widgets
    public IconRepository iconRepository, iconLoader;
    public IconCache iconCache, iconDatabase;
    public AdaptiveIconShapeManager iconShapeManager, shapeManager, factory;
    public IconPackFactory iconPackHelper;
    public UserCache users, userCache;
    public List<Releasable> releasables;
    public ShortcutWatcher shortcutWatcher;
    public WidgetManager widgetManager, widgetFactory, widgetRemover;
    // shortcuts
    public SesameIntegration sesameIntegration;
    public ShortcutPresenter shortcutPresenter, host;
    // popup and details
    public HintPresenter hintPresenter, popupController;
    public ActionRepository actionRepository, infoLoader;
    public ActionCore actionCore;
    public ShortcutWatcher launcherApps;
    public final List<HintRequest> hintQueue = new ArrayList<>();
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * The home activity and its root view while one is shown; null otherwise.
     */
    public Activity activity;
    public View view, rootView;
    // search
    public UiState uiState;
    public SearchManager searchManager;
    public AppDrawerSettings appDrawerSettings;
    public PopupManager popupManager;
    public PurchaseManager purchaseManager;
    public BillingRepository billingRepo;
    public RatingManager ratingManager, rateAppHelper;
    public NotificationHelper notificationManager;
    private DemoController demoController;
    // settings sheet, lock screen and year report
    public LockScreenController lockScreenController, lockScreenManager;
    // notification dots
    public NotificationDotsController notificationDots, itemHelper, itemDecorator;
    public NotificationStore store, groupingStore;
    public StateTracker stateTracker;
    public ReplyStatus.Tracker replyStatus;
    // prompts, onboarding and weather
    public EventBus eventBus, permissionRequester, prompts, promptManager, mostUsedHelper;
    public AppPreferences preferenceStore;
    public PermissionDelegate permissions, permissionDelegate;
    public DeviceInfo deviceInfo;
    public LauncherPrompt launcherPromptManager;
    public OnboardingController options;
    public b.WeatherManager locationManager, dependencies;
    // clock and network
    public ClockProvider menu;
    public NetworkMonitor connectivity;
    // the at-a-glance header
    public AtAGlanceController atAGlance;
    public CalendarDao calendarEvents;
    public FeedSource feedSource;
    public AlarmState alarmState;
    // weather
    public final kotlinx.coroutines.CompletableDeferred<kotlin.Unit> initialization = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);
    public WeatherUpdater weatherUpdater;

    public ActionHost(LauncherApplication application) {
        this.application = application;
        this.context = this.appContext = application;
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
        // DI basics
        preferences = prefs = sharedPreferences = stateSource = scope.get(SharedPreferences.class);
        remoteConfig = preferenceStore = scope.get(AppPreferences.class);
        eventBus = permissionRequester = prompts = promptManager = mostUsedHelper = scope.get(EventBus.class);
        analytics = scope.get(Analytics.class);
        database = session = scope.get(Database.class);
        statusBarHost = statusBar = dragThreshold = activityTracker = app = scope.get(StatusBarHost.class);
        dialogManager = dialog = dialogs = listener = backStack = scope.get(DialogManager.class);
        dialogHost = licensing = preferenceState = launcher = flags = scope.get(DialogHost.class);
        settings = themeSettings = scope.get(ThemeProvider.class);
        permissions = permissionDelegate = scope.get(PermissionDelegate.class);
        menu = scope.get(ClockProvider.class);
        deviceInfo = scope.get(DeviceInfo.class);
        connectivity = scope.get(NetworkMonitor.class);
        wallpaper = scope.get(WallpaperProvider.class);
        scrollInfo = environment = scrollManager = dimens = scope.get(ScrollInfo.class);
        sectionManager = scope.get(SectionManager.class);
        iconRepository = iconLoader = scope.get(IconRepository.class);
        iconCache = iconDatabase = scope.get(IconCache.class);
        iconShapeManager = shapeManager = factory = scope.get(AdaptiveIconShapeManager.class);
        iconPackHelper = scope.get(IconPackFactory.class);
        // members that only read the basics
        userManager = users = userCache = new UserCache(this);
        displayDensity = new DisplayDensity(this);
        releasables = new ArrayList<>();
        pending = removeListeners = new FeedNotifier();
        registry = new PageRegistry();
        appRepository = loadedItems = launcherItems = itemStore = modelUpdater = new AppRepository(this);
        mostUsedController = actionHost = launchTracker = new MostUsedController(this);
        smartSorter = new SmartSorter(this);
        store = groupingStore = new NotificationStore(this);
        stateTracker = new StateTracker(this);
        replyStatus = new ReplyStatus.Tracker();
        actionRepository = infoLoader = new ActionRepository(this);
        uiState = new UiState();
        searchManager = new SearchManager(this);
        appDrawerSettings = new AppDrawerSettings(this);
        popupManager = new PopupManager(this);
        billingRepo = new BillingRepository(this);
        purchaseManager = new PurchaseManager(this);
        ratingManager = rateAppHelper = new RatingManager(this);
        notificationManager = new NotificationHelper(this);
        demoController = new DemoController(this);
        locationManager = dependencies = new b.WeatherManager(this);
        // controllers
        navigator = pageManager = pageController = searchController = panelController = adapterHolder = sectionHost = dispatcher = scope.get(LauncherNavigator.class);
        fontManager = detailsContainer = typefaceResolver = fontHelper = scope.get(CustomFontManager.class);
        notificationDots = itemHelper = itemDecorator = scope.get(NotificationDotsController.class);
        lockScreenController = lockScreenManager = scope.get(LockScreenController.class);
        hintPresenter = popupController = scope.get(HintPresenter.class);
        options = scope.get(OnboardingController.class);
        launcherPromptManager = scope.get(LauncherPrompt.class);
        shortcutWatcher = launcherApps = scope.get(ShortcutWatcher.class);
        actionCore = new ActionCore(launcherApps);
        sesameIntegration = scope.get(SesameIntegration.class);
        shortcutPresenter = host = scope.get(ShortcutPresenter.class);
        widgetManager = widgetFactory = widgetRemover = scope.get(WidgetManager.class);
        calendarEvents = new CalendarDao(this);
        feedSource = new FeedSource(this);
        atAGlance = new AtAGlanceController(this);
        alarmState = atAGlance.alarmState;
        weatherUpdater = new WeatherUpdater(new WeatherNotifier(this), this);
        initialization.complete(kotlin.Unit.INSTANCE);
        // The apps are read once the start is done.
        new InitialLoadTask(this, launcherApps);
    }

    /**
     * The notification history, whose start time each stored notification keeps.
     */
    public NotificationStore appSettings() {
        return store;
    }

    /**
     * A plan was chosen on the paywall: the start of a purchase is logged.
     */
    public static void markPurchase(BaseActivity activity) {
        activity.components.analytics.logEvent("pro_purchase_start");
    }

    public ClockProvider clockSource() {
        return menu;
    }

    /**
     * The texts of the header's clock row.
     */
    public Labels getLabels() {
        return atAGlance.labels;
    }

    /**
     * The weather card's heading, from the weather last fetched.
     */
    public WeatherSummary getSummary() {
        return new WeatherSummary(this);
    }

    public DemoController demoController() {
        return demoController;
    }
}
