/*
 * Sets up app-wide state once per process: Firebase, the home lifecycle callbacks, the ActionHost,
 * and a DependencyScope over the app module's registry. It then records the first start time. The
 * Companion lets any Context reach that ActionHost.
 */
package dralalio.launcher.core;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

import app.launcher.ActionHost;
import app.launcher.AppModule;
import app.launcher.ContextModuleInitializer;
import app.launcher.DependencyScope;
import app.launcher.ModuleScope;
import app.launcher.ServiceSource;
import dralalio.launcher.model.HomeActivityLifecycleCallbacks;

// The launcher's application: Android creates it first and it builds the app-wide environment
// that every activity and service reaches.
public final class LauncherApplication extends Application {
   public static boolean DEBUG;
   public static boolean debugEnabled;
   public static boolean isDebug;
   public static boolean ENABLE_ADS;
   public static boolean supportsRichText = true;
   /**
    * A static Companion instance, so Java callers write
    * LauncherApplication.Companion.getComponents(context).
    */
   public static final Companion Companion = new Companion();

   public final HomeActivityLifecycleCallbacks callbacks = new HomeActivityLifecycleCallbacks();
   public ActionHost components;
   /**
    * Holds this application's service instances, so each application gets its own.
    */
   public DependencyScope scope;

   @Override
   public void onCreate() {
      super.onCreate();
      FirebaseApp.initializeApp(this);
      registerActivityLifecycleCallbacks(callbacks);
      components = new ActionHost(this);
      ModuleScope module = AppModule.module;
      // The context module is filled in before the two declarations below and before the scope is
      // built over the registry, so the scope sees all of them.
      new ContextModuleInitializer(this).invoke(module);
      module.registry.declare(ActionHost.class, components);
      // What ServiceMapper reads to make the ServiceRegistry; no module declares it.
      module.registry.declare(ServiceSource.class, new ServiceSource());
      scope = new DependencyScope(module.registry);
      // The host gets its scope only after the registry is complete.
      components.attach(scope);
      // The time of the first start, which the set-default card and the settings read.
      if (!components.preferences.contains("dralalio.launcher.key.FIRST_START_TIME")) {
         components.preferences.edit().putLong("dralalio.launcher.key.FIRST_START_TIME", System.currentTimeMillis()).apply();
      }
   }

   public static final class Companion {
      public ActionHost getComponents(Context context) {
         // Casts the application context, so it holds only where LauncherApplication is the
         // application class; anywhere else the cast throws.
         return ((LauncherApplication) context.getApplicationContext()).components;
      }
   }
}
