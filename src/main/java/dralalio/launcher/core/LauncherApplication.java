package dralalio.launcher.core;

import android.app.Application;

// The launcher's application: Android creates it first and it builds the app-wide environment
// that every activity and service reaches.
public final class LauncherApplication extends Application {
   public static boolean DEBUG;
   public static boolean debugEnabled;
   public static boolean isDebug;
   public static boolean ENABLE_ADS;
   public static boolean enabled;
   public static boolean supportsRichText = true;

   @Override
   public void onCreate() {
      super.onCreate();
   }
}
