/*
 * Factories for the dependency container. Each is a two-argument function object whose invoke
 * ignores the second argument, casts the first to DependencyScope and lets create build a new
 * service, fetching what it needs from the scope by class. Every factory is a stateless singleton
 * in INSTANCE. Services that call scope.get can only be built once those classes resolve in the
 * scope, so ActionHost and Context sit under nearly all of them. Some chain further, such as the
 * shortcut presenter needing the shortcut watcher.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import dralalio.launcher.widget.WidgetManager;
import android.content.Context;
import android.content.SharedPreferences;

import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.savesystem.Database;

// The definitions that ServiceBindings binds, one per service; each creates its service from the scope.

abstract class DiFactory extends kotlin.jvm.internal.Lambda implements Function2 {
    /**
     * Arity 2 matches Function2, the shape in which the scope and its parameters are passed.
     */
    DiFactory() {
        super(2);
    }

    /**
     * Returns a new object on every call; nothing in these factories caches what it built.
     */
    abstract Object create(DependencyScope scope);

    @Override
    public Object invoke(Object scope, Object parameters) {
        // The cast throws ClassCastException for any first argument that is not a DependencyScope.
        return create((DependencyScope) scope);
    }
}

final class AppPreferencesFactory extends DiFactory {
    /**
     * Holding no state, one instance serves every binding; each factory below repeats this
     * pattern.
     */
    static final AppPreferencesFactory INSTANCE = new AppPreferencesFactory();
    /**
     * Uses nothing from the scope, so it does not depend on any other binding.
     */
    Object create(DependencyScope scope) { return new AppPreferences(); }
}

final class AnalyticsFactory extends DiFactory {
    static final AnalyticsFactory INSTANCE = new AnalyticsFactory();
    /**
     * The Context is looked up when the service is built, not when the factory is created.
     */
    Object create(DependencyScope scope) { return new Analytics(scope.get(Context.class)); }
}

final class StatusBarHostFactory extends DiFactory {
    static final StatusBarHostFactory INSTANCE = new StatusBarHostFactory();
    Object create(DependencyScope scope) { return new StatusBarHost(); }
}

final class ThemeProviderFactory extends DiFactory {
    static final ThemeProviderFactory INSTANCE = new ThemeProviderFactory();
    /**
     * Like most factories here, it takes the ActionHost from the scope, so ActionHost has to
     * resolve before any of them can build.
     */
    Object create(DependencyScope scope) { return new ThemeProvider(scope.get(ActionHost.class)); }
}

final class DialogManagerFactory extends DiFactory {
    static final DialogManagerFactory INSTANCE = new DialogManagerFactory();
    /**
     * Built with no dependencies, unlike DialogHost just below, which needs the ActionHost.
     */
    Object create(DependencyScope scope) { return new DialogManager(); }
}

final class DialogHostFactory extends DiFactory {
    static final DialogHostFactory INSTANCE = new DialogHostFactory();
    Object create(DependencyScope scope) { return new DialogHost(scope.get(ActionHost.class)); }
}

final class SharedPreferencesFactory extends DiFactory {
    static final SharedPreferencesFactory INSTANCE = new SharedPreferencesFactory();
    /**
     * The file name is the package name plus _preferences, the file that PreferenceManager's
     * default preferences use. For package a.b it is a.b_preferences, private to the app.
     */
    Object create(DependencyScope scope) { Context context = scope.get(Context.class); return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE); }
}

final class DatabaseFactory extends DiFactory {
    static final DatabaseFactory INSTANCE = new DatabaseFactory();
    /**
     * Construction is left to Database.create, which receives only the Context.
     */
    Object create(DependencyScope scope) { return Database.create(scope.get(Context.class)); }
}

final class ScrollInfoFactory extends DiFactory {
    static final ScrollInfoFactory INSTANCE = new ScrollInfoFactory();
    Object create(DependencyScope scope) { return new ScrollInfo(scope.get(ActionHost.class)); }
}

final class WallpaperProviderFactory extends DiFactory {
    static final WallpaperProviderFactory INSTANCE = new WallpaperProviderFactory();
    Object create(DependencyScope scope) { return new WallpaperProvider(scope.get(ActionHost.class)); }
}

final class SectionManagerFactory extends DiFactory {
    static final SectionManagerFactory INSTANCE = new SectionManagerFactory();
    Object create(DependencyScope scope) { return new SectionManager(scope.get(ActionHost.class)); }
}

final class CustomFontManagerFactory extends DiFactory {
    static final CustomFontManagerFactory INSTANCE = new CustomFontManagerFactory();
    /**
     * Preferences come from the host's field, not the scope. The dialog host and status bar host
     * are fetched from the scope and built by their factories above.
     */
    Object create(DependencyScope scope) { ActionHost host = scope.get(ActionHost.class); return new CustomFontManager(host, scope.get(Context.class), host.preferences, scope.get(DialogHost.class), scope.get(StatusBarHost.class)); }
}

final class IconRepositoryFactory extends DiFactory {
    static final IconRepositoryFactory INSTANCE = new IconRepositoryFactory();
    Object create(DependencyScope scope) { return new IconRepository(scope.get(ActionHost.class)); }
}

final class IconCacheFactory extends DiFactory {
    static final IconCacheFactory INSTANCE = new IconCacheFactory();
    Object create(DependencyScope scope) { return new IconCache(scope.get(ActionHost.class)); }
}

final class AdaptiveIconShapeManagerFactory extends DiFactory {
    static final AdaptiveIconShapeManagerFactory INSTANCE = new AdaptiveIconShapeManagerFactory();
    /**
     * Building this also resolves IconRepository through the scope, besides the Context and the
     * host's preferences.
     */
    Object create(DependencyScope scope) { return new AdaptiveIconShapeManager(scope.get(Context.class), scope.get(ActionHost.class).preferences, scope.get(IconRepository.class)); }
}

final class ShortcutWatcherFactory extends DiFactory {
    static final ShortcutWatcherFactory INSTANCE = new ShortcutWatcherFactory();
    Object create(DependencyScope scope) { return new ShortcutWatcher(scope.get(ActionHost.class)); }
}

final class WidgetManagerFactory extends DiFactory {
    static final WidgetManagerFactory INSTANCE = new WidgetManagerFactory();
    Object create(DependencyScope scope) { return new WidgetManager(scope.get(ActionHost.class)); }
}

final class SesameIntegrationFactory extends DiFactory {
    static final SesameIntegrationFactory INSTANCE = new SesameIntegrationFactory();
    /**
     * The PackageWatcher is made with new here, so each integration built gets its own watcher
     * rather than one obtained from the scope.
     */
    Object create(DependencyScope scope) { return new SesameIntegration(scope.get(ActionHost.class), new PackageWatcher(scope.get(Context.class))); }
}

final class ShortcutPresenterFactory extends DiFactory {
    static final ShortcutPresenterFactory INSTANCE = new ShortcutPresenterFactory();
    /**
     * Takes the shortcut watcher and the integration from the scope instead of building them, so
     * it receives whatever the scope returns for those classes.
     */
    Object create(DependencyScope scope) { return new ShortcutPresenter(scope.get(ActionHost.class), scope.get(ShortcutWatcher.class), scope.get(SesameIntegration.class)); }
}

final class HintPresenterFactory extends DiFactory {
    static final HintPresenterFactory INSTANCE = new HintPresenterFactory();
    Object create(DependencyScope scope) { return new HintPresenter(scope.get(ActionHost.class)); }
}

final class LockScreenControllerFactory extends DiFactory {
    static final LockScreenControllerFactory INSTANCE = new LockScreenControllerFactory();
    /**
     * Needs six scope lookups plus the host's preferences; ThemeProvider, Database and
     * DialogManager are built by factories in this file.
     */
    Object create(DependencyScope scope) { ActionHost host = scope.get(ActionHost.class); return new LockScreenController(scope.get(ThemeProvider.class), scope.get(Context.class), host.preferences, scope.get(Database.class), host, scope.get(LauncherNavigator.class), scope.get(DialogManager.class)); }
}

final class NotificationDotsControllerFactory extends DiFactory {
    static final NotificationDotsControllerFactory INSTANCE = new NotificationDotsControllerFactory();
    Object create(DependencyScope scope) { return new NotificationDotsController(scope.get(ActionHost.class)); }
}

final class EventBusFactory extends DiFactory {
    static final EventBusFactory INSTANCE = new EventBusFactory();
    Object create(DependencyScope scope) { return new EventBus(scope.get(ActionHost.class)); }
}

final class PermissionDelegateFactory extends DiFactory {
    static final PermissionDelegateFactory INSTANCE = new PermissionDelegateFactory();
    Object create(DependencyScope scope) { return new PermissionDelegate(scope.get(ActionHost.class)); }
}

final class DeviceInfoFactory extends DiFactory {
    static final DeviceInfoFactory INSTANCE = new DeviceInfoFactory();
    Object create(DependencyScope scope) { return new DeviceInfo(scope.get(ActionHost.class)); }
}

final class LauncherPromptFactory extends DiFactory {
    static final LauncherPromptFactory INSTANCE = new LauncherPromptFactory();
    Object create(DependencyScope scope) { return new LauncherPrompt(scope.get(ActionHost.class)); }
}

final class OnboardingControllerFactory extends DiFactory {
    static final OnboardingControllerFactory INSTANCE = new OnboardingControllerFactory();
    /**
     * Fetches DialogHost from the scope, the same class that CustomFontManager receives.
     */
    Object create(DependencyScope scope) { return new OnboardingController(scope.get(ActionHost.class), scope.get(DialogHost.class)); }
}

final class ClockProviderFactory extends DiFactory {
    static final ClockProviderFactory INSTANCE = new ClockProviderFactory();
    Object create(DependencyScope scope) { return new ClockProvider(scope.get(ActionHost.class)); }
}

final class NetworkMonitorFactory extends DiFactory {
    static final NetworkMonitorFactory INSTANCE = new NetworkMonitorFactory();
    Object create(DependencyScope scope) { return new NetworkMonitor(scope.get(ActionHost.class)); }
}

final class SnackbarHelperFactory extends DiFactory {
    static final SnackbarHelperFactory INSTANCE = new SnackbarHelperFactory();
    /**
     * Like DialogManager, StatusBarHost and AppPreferences, it is built with no dependencies.
     */
    Object create(DependencyScope scope) { return new SnackbarHelper(); }
}

// Keys that ServiceBindings binds and that no other file names: nothing reads them.
final class ConfigSource {}
/**
 * Each empty class holds no fields or methods, so an instance carries only its type.
 */
final class ClipboardProvider {}
final class FontProvider {}
final class AnimationProvider {}
final class ColorResolver {}
final class TimeoutPolicy {}
final class LocationResolver {}
final class ThumbnailCache {}
final class FontLoader {}
final class ThreadPool {}
final class RecentsProvider {}

final class ConfigSourceFactory extends DiFactory {
    static final ConfigSourceFactory INSTANCE = new ConfigSourceFactory();
    /**
     * Ignores the scope and returns a new empty object; the ten factories after this one do the
     * same for their classes.
     */
    Object create(DependencyScope scope) { return new ConfigSource(); }
}

final class ClipboardProviderFactory extends DiFactory {
    static final ClipboardProviderFactory INSTANCE = new ClipboardProviderFactory();
    Object create(DependencyScope scope) { return new ClipboardProvider(); }
}

final class FontProviderFactory extends DiFactory {
    static final FontProviderFactory INSTANCE = new FontProviderFactory();
    Object create(DependencyScope scope) { return new FontProvider(); }
}

final class AnimationProviderFactory extends DiFactory {
    static final AnimationProviderFactory INSTANCE = new AnimationProviderFactory();
    Object create(DependencyScope scope) { return new AnimationProvider(); }
}

final class ColorResolverFactory extends DiFactory {
    static final ColorResolverFactory INSTANCE = new ColorResolverFactory();
    Object create(DependencyScope scope) { return new ColorResolver(); }
}

final class TimeoutPolicyFactory extends DiFactory {
    static final TimeoutPolicyFactory INSTANCE = new TimeoutPolicyFactory();
    Object create(DependencyScope scope) { return new TimeoutPolicy(); }
}

final class LocationResolverFactory extends DiFactory {
    static final LocationResolverFactory INSTANCE = new LocationResolverFactory();
    Object create(DependencyScope scope) { return new LocationResolver(); }
}

final class ThumbnailCacheFactory extends DiFactory {
    static final ThumbnailCacheFactory INSTANCE = new ThumbnailCacheFactory();
    Object create(DependencyScope scope) { return new ThumbnailCache(); }
}

final class FontLoaderFactory extends DiFactory {
    static final FontLoaderFactory INSTANCE = new FontLoaderFactory();
    Object create(DependencyScope scope) { return new FontLoader(); }
}

final class ThreadPoolFactory extends DiFactory {
    static final ThreadPoolFactory INSTANCE = new ThreadPoolFactory();
    Object create(DependencyScope scope) { return new ThreadPool(); }
}

final class RecentsProviderFactory extends DiFactory {
    static final RecentsProviderFactory INSTANCE = new RecentsProviderFactory();
    Object create(DependencyScope scope) { return new RecentsProvider(); }
}
