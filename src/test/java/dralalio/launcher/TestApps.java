/*
 * Test helpers that make apps look installed and launchable, start HomeActivity, and wait for the
 * launcher's background work. install registers each app three ways: as a package, as an activity
 * answering MAIN with the LAUNCHER category, and in LauncherApps for the current user. It then
 * sends the package-added notice. startHome installs the labels and builds HomeActivity, after
 * which settle, pay and rowShowing wait on and query the running home screen.
 */
package dralalio.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.launcher.ActionHost;
import dralalio.launcher.ui.HomeActivity;
import java.lang.reflect.Constructor;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Installs launchable apps in Robolectric's package manager and LauncherApps, as a device has them. */
public final class TestApps {
    private TestApps() {}

    /**
     * The activity is always packageName + ".MainActivity", for example
     * com.example.mail.MainActivity, and the returned component names it.
     */
    public static ComponentName install(Application app, String packageName, String label) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.name = label;
        appInfo.nonLocalizedLabel = label;
        appInfo.enabled = true;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".MainActivity";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        activity.enabled = true;
        activity.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, activity.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
            // Built by reflection. Any failure from here on is rethrown below as an unchecked
            // IllegalStateException, so callers declare no checked exception.
            LauncherActivityInfo launcherInfo = launcherActivity(app, activity);
            LauncherApps launcherApps = (LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            // Added for the process's own user, the same user that launcherActivity puts in the
            // info. The activity is added before the notice goes out, so it is already listed when
            // the package is announced.
            shadowOf(launcherApps).addActivity(Process.myUserHandle(), launcherInfo);
            // As on a device, the launcher hears of the new package through its LauncherApps callback.
            shadowOf(launcherApps).notifyPackageAdded(packageName);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return component;
    }

    /** What LauncherApps tells of the activity (its constructor is hidden). */
    public static LauncherActivityInfo launcherActivity(Application app, ActivityInfo activity) throws ReflectiveOperationException {
        // getDeclaredConstructor finds the non-public constructor and setAccessible lifts the
        // access check. Lookup and invocation failures are passed on as
        // ReflectiveOperationException.
        Constructor<LauncherActivityInfo> constructor =
                LauncherActivityInfo.class.getDeclaredConstructor(Context.class, LauncherActivityInfoInternal.class);
        constructor.setAccessible(true);
        return constructor.newInstance(app,
                new LauncherActivityInfoInternal(activity, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle()));
    }

    /** Installs each label as com.example.<label>, then starts HomeActivity through its HOME intent. */
    public static HomeActivity startHome(Application app, String... labels) {
        // Locale.ROOT keeps the package name the same under any default locale: "Mail" becomes
        // com.example.mail. With no labels, nothing is installed and only the home screen starts.
        for (String label : labels) {
            install(app, "com.example." + label.toLowerCase(Locale.ROOT), label);
        }
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist once this returns.
        return Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    }

    /** The list is built off the main thread: lets time pass on the main looper until the condition holds (5 s at most). */
    public static void settle(BooleanSupplier done) {
        // The deadline uses the real clock. A condition that never holds costs five seconds and
        // then returns normally, and the caller's next assertion reports the failure.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            // Each pass runs 100 ms of main-looper time, delayed tasks included, then yields so
            // that background threads can post their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
    }

    /**
     * The paid state through the billing stand-in's test call, once the start's purchase refresh has
     * ended: a refresh still running would set the state it resolved before the purchase.
     */
    public static void pay(ActionHost host) {
        settle(() -> host.billingRepo.startRefresh.isCompleted());
        host.billingRepo.reportVerifiedPurchaseForTest();
    }

    /** The shown row of the list whose title is the given text, or null. */
    public static View rowShowing(RecyclerView list, String title) {
        // Only rows that the RecyclerView has laid out are its children, so a row scrolled off
        // screen is not found. The match is exact with no trimming, and the first matching row
        // wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleView);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
