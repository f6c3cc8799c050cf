/*
 * Fills a module scope with 44 type-keyed bindings when called as a one-argument function.
 * AppModule passes INSTANCE to CoroutineHelper.createModuleScope, and invoke takes a ModuleScope,
 * reads its registry field, and for each service pairs a TypeKeys key with a factory's static
 * INSTANCE inside a BindingSpec. Every block repeats the same four steps in the same order: take
 * the factory, read module.registry, request a provider scope, then register the spec. Only the
 * empty list is fetched once and shared by all specs; every other spec argument is set per block.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.content.SharedPreferences;

import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.widget.WidgetManager;

// Module definition that registers each launcher service with its factory in the module's registry.
public final class ServiceBindings extends kotlin.jvm.internal.Lambda implements Function1 {
   /**
    * The class declares no other fields, so this one instance holds no state. AppModule's static
    * initializer reads this field, which means this class is initialized before the module scope
    * is created.
    */
   public static final ServiceBindings INSTANCE = new ServiceBindings();

   public ServiceBindings() {
      // Arity 1 tells the Kotlin Lambda base class that this function takes one parameter. That
      // matches Function1 and the single ModuleScope argument that invoke expects.
      super(1);
   }

   @Override
   public Object invoke(Object arg) {
      // The cast is unchecked: an argument that is not a ModuleScope throws ClassCastException
      // before anything is registered. A null passes the cast and then fails on the first
      // module.registry read.
      ModuleScope module = (ModuleScope)arg;
      // Each factory comes from a static INSTANCE field, so this method creates no factory
      // objects; it only passes existing ones to the specs.
      DatabaseFactory databaseFactory = DatabaseFactory.INSTANCE;
      // The same local goes to both the BindingSpec constructor and the register call, so each
      // spec is built against the registry it is added to. Each later block reads module.registry
      // again rather than reusing this local.
      BindingRegistry databaseRegistry = module.registry;
      // Both flags are false in every block. The call is made again for each binding rather than
      // reusing this first result, so each spec holds the scope returned by its own call.
      ProviderScope providerScope = module.createProviderScope(false, false);
      // Fetched once and passed as the sixth spec argument to all 44 bindings, so every spec
      // receives the same empty list reference.
      java.util.List emptyList = kotlin.collections.CollectionsKt.emptyList();
      // Spec arguments in order are the registry, the Database type key, null, the factory, 1, the
      // empty list, the provider scope, null, null and 384. The trailing false and 2 go to
      // register$default. All 44 blocks pass these same constants, so only the key and the factory
      // differ between them.
      BindingRegistry.register$default(databaseRegistry, new BindingSpec<>(databaseRegistry, TypeKeys.of(Database.class), null, databaseFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      SharedPreferencesFactory sharedPreferencesFactory = SharedPreferencesFactory.INSTANCE;
      BindingRegistry sharedPreferencesRegistry = module.registry;
      // Reassigning the local only changes what the next spec receives. The Database spec was
      // already built with the previous value.
      providerScope = module.createProviderScope(false, false);
      // This key is the android.content.SharedPreferences interface imported above, not an app
      // type. The factory is the only value here that ties the platform interface to an object.
      BindingRegistry.register$default(sharedPreferencesRegistry, new BindingSpec<>(sharedPreferencesRegistry, TypeKeys.of(SharedPreferences.class), null, sharedPreferencesFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      AppPreferencesFactory appPreferencesFactory = AppPreferencesFactory.INSTANCE;
      BindingRegistry appPreferencesRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // Registered after SharedPreferences. Calls run top to bottom, so this is also the order in
      // which entries reach the registry.
      BindingRegistry.register$default(appPreferencesRegistry, new BindingSpec<>(appPreferencesRegistry, TypeKeys.of(AppPreferences.class), null, appPreferencesFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      ConfigSourceFactory configSourceFactory = ConfigSourceFactory.INSTANCE;
      BindingRegistry configSourceRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // Adding a service means copying all four lines of a block and changing the type key and the
      // factory together. Leave the constant arguments exactly as the other blocks have them.
      BindingRegistry.register$default(configSourceRegistry, new BindingSpec<>(configSourceRegistry, TypeKeys.of(ConfigSource.class), null, configSourceFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      ClockProviderFactory clockProviderFactory = ClockProviderFactory.INSTANCE;
      BindingRegistry clockProviderRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // Nothing in this method checks that the factory produces the keyed type. A key naming one
      // class and a factory built for another would still register without error here.
      BindingRegistry.register$default(clockProviderRegistry, new BindingSpec<>(clockProviderRegistry, TypeKeys.of(ClockProvider.class), null, clockProviderFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      ThemeProviderFactory themeProviderFactory = ThemeProviderFactory.INSTANCE;
      BindingRegistry themeProviderRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // Keys are Class objects, so this entry is tied to ThemeProvider itself. Renaming or moving
      // that class changes the key through the class literal with no string to update.
      BindingRegistry.register$default(themeProviderRegistry, new BindingSpec<>(themeProviderRegistry, TypeKeys.of(ThemeProvider.class), null, themeProviderFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      WallpaperProviderFactory wallpaperProviderFactory = WallpaperProviderFactory.INSTANCE;
      BindingRegistry wallpaperProviderRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // Same shape as the blocks above, with only the type key and factory swapped for
      // WallpaperProvider.
      BindingRegistry.register$default(wallpaperProviderRegistry, new BindingSpec<>(wallpaperProviderRegistry, TypeKeys.of(WallpaperProvider.class), null, wallpaperProviderFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      StatusBarHostFactory statusBarHostFactory = StatusBarHostFactory.INSTANCE;
      BindingRegistry statusBarHostRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(statusBarHostRegistry, new BindingSpec<>(statusBarHostRegistry, TypeKeys.of(StatusBarHost.class), null, statusBarHostFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      PermissionDelegateFactory permissionDelegateFactory = PermissionDelegateFactory.INSTANCE;
      BindingRegistry permissionDelegateRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // PermissionDelegate, like most keys in this method, is not imported. It therefore resolves
      // within app.launcher.
      BindingRegistry.register$default(permissionDelegateRegistry, new BindingSpec<>(permissionDelegateRegistry, TypeKeys.of(PermissionDelegate.class), null, permissionDelegateFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      EventBusFactory eventBusFactory = EventBusFactory.INSTANCE;
      BindingRegistry eventBusRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // The EventBus binding is added before DialogManager and the UI helpers that follow. This
      // order follows only from statement order and is not enforced elsewhere in this method.
      BindingRegistry.register$default(eventBusRegistry, new BindingSpec<>(eventBusRegistry, TypeKeys.of(EventBus.class), null, eventBusFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      DialogManagerFactory dialogManagerFactory = DialogManagerFactory.INSTANCE;
      BindingRegistry dialogManagerRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // DialogManager resolves to dralalio.launcher.dialog through the import above. Changing that
      // import changes which class this key names, while the factory reference stays the same.
      BindingRegistry.register$default(dialogManagerRegistry, new BindingSpec<>(dialogManagerRegistry, TypeKeys.of(DialogManager.class), null, dialogManagerFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      SnackbarHelperFactory snackbarHelperFactory = SnackbarHelperFactory.INSTANCE;
      BindingRegistry snackbarHelperRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(snackbarHelperRegistry, new BindingSpec<>(snackbarHelperRegistry, TypeKeys.of(SnackbarHelper.class), null, snackbarHelperFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      AnalyticsFactory analyticsFactory = AnalyticsFactory.INSTANCE;
      BindingRegistry analyticsRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // A fresh provider scope is requested here as in every block. An edit that dropped the
      // reassignment just above would hand this spec the previous binding's scope.
      BindingRegistry.register$default(analyticsRegistry, new BindingSpec<>(analyticsRegistry, TypeKeys.of(Analytics.class), null, analyticsFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      ScrollInfoFactory scrollInfoFactory = ScrollInfoFactory.INSTANCE;
      BindingRegistry scrollInfoRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(scrollInfoRegistry, new BindingSpec<>(scrollInfoRegistry, TypeKeys.of(ScrollInfo.class), null, scrollInfoFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      IconRepositoryFactory iconRepositoryFactory = IconRepositoryFactory.INSTANCE;
      BindingRegistry iconRepositoryRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // IconRepository, IconCache and ThumbnailCache are three separate keys, each with its own
      // factory. Registering one does not register the others.
      BindingRegistry.register$default(iconRepositoryRegistry, new BindingSpec<>(iconRepositoryRegistry, TypeKeys.of(IconRepository.class), null, iconRepositoryFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      AdaptiveIconShapeManagerFactory adaptiveIconShapeManagerFactory = AdaptiveIconShapeManagerFactory.INSTANCE;
      BindingRegistry adaptiveIconShapeManagerRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // Same pattern again, this time keyed by AdaptiveIconShapeManager with its own factory
      // singleton.
      BindingRegistry.register$default(adaptiveIconShapeManagerRegistry, new BindingSpec<>(adaptiveIconShapeManagerRegistry, TypeKeys.of(AdaptiveIconShapeManager.class), null, adaptiveIconShapeManagerFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      NetworkMonitorFactory networkMonitorFactory = NetworkMonitorFactory.INSTANCE;
      BindingRegistry networkMonitorRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(networkMonitorRegistry, new BindingSpec<>(networkMonitorRegistry, TypeKeys.of(NetworkMonitor.class), null, networkMonitorFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      ClipboardProviderFactory clipboardProviderFactory = ClipboardProviderFactory.INSTANCE;
      BindingRegistry clipboardProviderRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(clipboardProviderRegistry, new BindingSpec<>(clipboardProviderRegistry, TypeKeys.of(ClipboardProvider.class), null, clipboardProviderFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      NotificationDotsControllerFactory notificationDotsControllerFactory = NotificationDotsControllerFactory.INSTANCE;
      BindingRegistry notificationDotsControllerRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // NotificationDotsController gets its own key and factory. No binding in this method shares
      // a key with another.
      BindingRegistry.register$default(notificationDotsControllerRegistry, new BindingSpec<>(notificationDotsControllerRegistry, TypeKeys.of(NotificationDotsController.class), null, notificationDotsControllerFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      DialogHostFactory dialogHostFactory = DialogHostFactory.INSTANCE;
      BindingRegistry dialogHostRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // DialogHost is a separate key from DialogManager above, with its own factory. The two
      // entries sit side by side in the same registry.
      BindingRegistry.register$default(dialogHostRegistry, new BindingSpec<>(dialogHostRegistry, TypeKeys.of(DialogHost.class), null, dialogHostFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      OnboardingControllerFactory onboardingControllerFactory = OnboardingControllerFactory.INSTANCE;
      BindingRegistry onboardingControllerRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(onboardingControllerRegistry, new BindingSpec<>(onboardingControllerRegistry, TypeKeys.of(OnboardingController.class), null, onboardingControllerFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      CustomFontManagerFactory customFontManagerFactory = CustomFontManagerFactory.INSTANCE;
      BindingRegistry customFontManagerRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // CustomFontManager, FontProvider and FontLoader are three distinct keys registered in
      // separate blocks. Changing one block leaves the other two as they are.
      BindingRegistry.register$default(customFontManagerRegistry, new BindingSpec<>(customFontManagerRegistry, TypeKeys.of(CustomFontManager.class), null, customFontManagerFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      FontProviderFactory fontProviderFactory = FontProviderFactory.INSTANCE;
      BindingRegistry fontProviderRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(fontProviderRegistry, new BindingSpec<>(fontProviderRegistry, TypeKeys.of(FontProvider.class), null, fontProviderFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      AnimationProviderFactory animationProviderFactory = AnimationProviderFactory.INSTANCE;
      BindingRegistry animationProviderRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(animationProviderRegistry, new BindingSpec<>(animationProviderRegistry, TypeKeys.of(AnimationProvider.class), null, animationProviderFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      ColorResolverFactory colorResolverFactory = ColorResolverFactory.INSTANCE;
      BindingRegistry colorResolverRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // ColorResolver follows the same fixed arguments; only its class literal and
      // ColorResolverFactory.INSTANCE are specific to this entry.
      BindingRegistry.register$default(colorResolverRegistry, new BindingSpec<>(colorResolverRegistry, TypeKeys.of(ColorResolver.class), null, colorResolverFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      LockScreenControllerFactory lockScreenControllerFactory = LockScreenControllerFactory.INSTANCE;
      BindingRegistry lockScreenControllerRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(lockScreenControllerRegistry, new BindingSpec<>(lockScreenControllerRegistry, TypeKeys.of(LockScreenController.class), null, lockScreenControllerFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      LauncherPromptFactory launcherPromptFactory = LauncherPromptFactory.INSTANCE;
      BindingRegistry launcherPromptRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(launcherPromptRegistry, new BindingSpec<>(launcherPromptRegistry, TypeKeys.of(LauncherPrompt.class), null, launcherPromptFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      TimeoutPolicyFactory timeoutPolicyFactory = TimeoutPolicyFactory.INSTANCE;
      BindingRegistry timeoutPolicyRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // TimeoutPolicy is registered with the same constants as every other entry, so it gets no
      // special handling in this method.
      BindingRegistry.register$default(timeoutPolicyRegistry, new BindingSpec<>(timeoutPolicyRegistry, TypeKeys.of(TimeoutPolicy.class), null, timeoutPolicyFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      LocationResolverFactory locationResolverFactory = LocationResolverFactory.INSTANCE;
      BindingRegistry locationResolverRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(locationResolverRegistry, new BindingSpec<>(locationResolverRegistry, TypeKeys.of(LocationResolver.class), null, locationResolverFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      ThumbnailCacheFactory thumbnailCacheFactory = ThumbnailCacheFactory.INSTANCE;
      BindingRegistry thumbnailCacheRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(thumbnailCacheRegistry, new BindingSpec<>(thumbnailCacheRegistry, TypeKeys.of(ThumbnailCache.class), null, thumbnailCacheFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      ShortcutWatcherFactory shortcutWatcherFactory = ShortcutWatcherFactory.INSTANCE;
      BindingRegistry shortcutWatcherRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // ShortcutWatcher and ShortcutPresenter below are registered as two separate entries with
      // separate factories.
      BindingRegistry.register$default(shortcutWatcherRegistry, new BindingSpec<>(shortcutWatcherRegistry, TypeKeys.of(ShortcutWatcher.class), null, shortcutWatcherFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      IconCacheFactory iconCacheFactory = IconCacheFactory.INSTANCE;
      BindingRegistry iconCacheRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(iconCacheRegistry, new BindingSpec<>(iconCacheRegistry, TypeKeys.of(IconCache.class), null, iconCacheFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      SesameIntegrationFactory sesameIntegrationFactory = SesameIntegrationFactory.INSTANCE;
      BindingRegistry sesameIntegrationRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(sesameIntegrationRegistry, new BindingSpec<>(sesameIntegrationRegistry, TypeKeys.of(SesameIntegration.class), null, sesameIntegrationFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      ShortcutPresenterFactory shortcutPresenterFactory = ShortcutPresenterFactory.INSTANCE;
      BindingRegistry shortcutPresenterRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(shortcutPresenterRegistry, new BindingSpec<>(shortcutPresenterRegistry, TypeKeys.of(ShortcutPresenter.class), null, shortcutPresenterFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      WidgetManagerFactory widgetManagerFactory = WidgetManagerFactory.INSTANCE;
      BindingRegistry widgetManagerRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // WidgetManager comes from dralalio.launcher.widget through its import. It is one of three
      // keys here, with Database and DialogManager, that are imported from outside app.launcher.
      BindingRegistry.register$default(widgetManagerRegistry, new BindingSpec<>(widgetManagerRegistry, TypeKeys.of(WidgetManager.class), null, widgetManagerFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      FontLoaderFactory fontLoaderFactory = FontLoaderFactory.INSTANCE;
      BindingRegistry fontLoaderRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(fontLoaderRegistry, new BindingSpec<>(fontLoaderRegistry, TypeKeys.of(FontLoader.class), null, fontLoaderFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      // The provider for this entry is ServiceMapper, not a factory named after the key. The local
      // variable is named after the ServiceRegistry key instead.
      ServiceMapper serviceMapper = ServiceMapper.INSTANCE;
      BindingRegistry serviceRegistryRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // The entry is filed under the ServiceRegistry class literal whatever the provider object is
      // called. The key and the provider must be changed together.
      BindingRegistry.register$default(serviceRegistryRegistry, new BindingSpec<>(serviceRegistryRegistry, TypeKeys.of(ServiceRegistry.class), null, serviceMapper, 1, emptyList, providerScope, null, null, 384), false, 2);
      // EntityFactoryLambda is the provider for the LauncherNavigator key. Like the other
      // providers, it is passed in the fourth spec position.
      EntityFactoryLambda entityFactoryLambda = EntityFactoryLambda.INSTANCE;
      BindingRegistry launcherNavigatorRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(launcherNavigatorRegistry, new BindingSpec<>(launcherNavigatorRegistry, TypeKeys.of(LauncherNavigator.class), null, entityFactoryLambda, 1, emptyList, providerScope, null, null, 384), false, 2);
      ThreadPoolFactory threadPoolFactory = ThreadPoolFactory.INSTANCE;
      BindingRegistry threadPoolRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // ThreadPool is registered after most service bindings. This method gives it no priority
      // beyond its position in the statement order.
      BindingRegistry.register$default(threadPoolRegistry, new BindingSpec<>(threadPoolRegistry, TypeKeys.of(ThreadPool.class), null, threadPoolFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      SectionManagerFactory sectionManagerFactory = SectionManagerFactory.INSTANCE;
      BindingRegistry sectionManagerRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(sectionManagerRegistry, new BindingSpec<>(sectionManagerRegistry, TypeKeys.of(SectionManager.class), null, sectionManagerFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      DeviceInfoFactory deviceInfoFactory = DeviceInfoFactory.INSTANCE;
      BindingRegistry deviceInfoRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(deviceInfoRegistry, new BindingSpec<>(deviceInfoRegistry, TypeKeys.of(DeviceInfo.class), null, deviceInfoFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      HintPresenterFactory hintPresenterFactory = HintPresenterFactory.INSTANCE;
      BindingRegistry hintPresenterRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      BindingRegistry.register$default(hintPresenterRegistry, new BindingSpec<>(hintPresenterRegistry, TypeKeys.of(HintPresenter.class), null, hintPresenterFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      // ServiceLookupFunction is the provider here, and the key two lines below is
      // IconPackFactory. Keep the key and the provider distinct when editing this block.
      ServiceLookupFunction serviceLookupFunction = ServiceLookupFunction.INSTANCE;
      BindingRegistry iconPackFactoryRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // The key names a factory type, IconPackFactory, yet it is registered through the same
      // BindingSpec shape as every other entry.
      BindingRegistry.register$default(iconPackFactoryRegistry, new BindingSpec<>(iconPackFactoryRegistry, TypeKeys.of(IconPackFactory.class), null, serviceLookupFunction, 1, emptyList, providerScope, null, null, 384), false, 2);
      RecentsProviderFactory recentsProviderFactory = RecentsProviderFactory.INSTANCE;
      BindingRegistry recentsProviderRegistry = module.registry;
      providerScope = module.createProviderScope(false, false);
      // Final registration. Any block appended after it runs only once all earlier register calls
      // have returned.
      BindingRegistry.register$default(recentsProviderRegistry, new BindingSpec<>(recentsProviderRegistry, TypeKeys.of(RecentsProvider.class), null, recentsProviderFactory, 1, emptyList, providerScope, null, null, 384), false, 2);
      // Reached only if every register call returns normally. If one call throws, the calls before
      // it have already run and the remaining blocks are skipped.
      return Unit.INSTANCE;
   }
}
