package app.launcher;

import android.content.SharedPreferences;

import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.widget.WidgetManager;

// Staged stand-in for ServiceBindings while that file is on pending.txt (most of the services it
// binds are not in the build yet): binds, the same way, those whose classes are. It goes when
// ServiceBindings enters the build, and LauncherApplication then takes AppModule.module.
public final class StagedBindings extends kotlin.jvm.internal.Lambda implements Callback {
   public static final StagedBindings INSTANCE = new StagedBindings();

   public StagedBindings() {
      super(1);
   }

   @Override
   public Object invoke(Object arg) {
      ModuleScope module = (ModuleScope)arg;
      Object[] bindings = {AppPreferences.class, AppPreferencesFactory.INSTANCE, Analytics.class, AnalyticsFactory.INSTANCE,
            StatusBarHost.class, StatusBarHostFactory.INSTANCE, ThemeProvider.class, ThemeProviderFactory.INSTANCE,
            SharedPreferences.class, SharedPreferencesFactory.INSTANCE, Database.class, DatabaseFactory.INSTANCE, WallpaperProvider.class, WallpaperProviderFactory.INSTANCE, ScrollInfo.class, ScrollInfoFactory.INSTANCE,
            SectionManager.class, SectionManagerFactory.INSTANCE, LauncherNavigator.class, EntityFactoryLambda.INSTANCE,
            DialogManager.class, DialogManagerFactory.INSTANCE, DialogHost.class, DialogHostFactory.INSTANCE, CustomFontManager.class, CustomFontManagerFactory.INSTANCE,
            IconRepository.class, IconRepositoryFactory.INSTANCE, IconCache.class, IconCacheFactory.INSTANCE, AdaptiveIconShapeManager.class, AdaptiveIconShapeManagerFactory.INSTANCE,
            IconPackFactory.class, ServiceLookupFunction.INSTANCE, ShortcutWatcher.class, ShortcutWatcherFactory.INSTANCE, WidgetManager.class, WidgetManagerFactory.INSTANCE,
            HintPresenter.class, HintPresenterFactory.INSTANCE, LockScreenController.class, LockScreenControllerFactory.INSTANCE,
            NotificationDotsController.class, NotificationDotsControllerFactory.INSTANCE,
            EventBus.class, EventBusFactory.INSTANCE, PermissionDelegate.class, PermissionDelegateFactory.INSTANCE, DeviceInfo.class, DeviceInfoFactory.INSTANCE,
            LauncherPrompt.class, LauncherPromptFactory.INSTANCE, OnboardingController.class, OnboardingControllerFactory.INSTANCE,
            SesameIntegration.class, SesameIntegrationFactory.INSTANCE, ShortcutPresenter.class, ShortcutPresenterFactory.INSTANCE};

      for (int i = 0; i < bindings.length; i += 2) {
         BindingRegistry.register$default(module.registry, new BindingSpec<>(module.registry, TypeKeys.of((Class<?>) bindings[i]), null, (BinaryFunction) bindings[i + 1], 1, kotlin.collections.CollectionsKt.emptyList(), module.createProviderScope(false, false), null, null, 384), false, 2);
      }
      return kotlin.Unit.INSTANCE;
   }
}
