/*
 * Robolectric tests of an app's long-press popup on the home screen: its details control, its
 * uninstall action and its editable name. `start` waits until both apps have an
 * `AppInfoActionItem` row in the home adapter. `openPopup` finds the laid-out row by the title
 * that `titleOf` reads from the adapter, long-presses it and waits for the popup's name field. The
 * custom `LauncherApps` shadow turns a details request into an activity started on the
 * application, and the tests read that from its started-activity queue. `reloadedTitles` reloads
 * the app repository blocking, so a rename can be checked beyond the row on screen.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.launcher.ActionTarget;
import app.launcher.AppInfoActionItem;
import app.launcher.BaseItem;
import app.launcher.LaunchableItem;
import dralalio.launcher.ui.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLooper;

/** An app's popup: its details screen, its uninstall, and its name edited in place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ItemDetailsTest.SystemLauncherApps.class)
public class ItemDetailsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The system's launcher service: opens an app's details screen as it does for the launcher's own profile. */
    @Implements(LauncherApps.class)
    public static class SystemLauncherApps extends ShadowLauncherApps {
        @Implementation
        protected void startAppDetailsActivity(ComponentName component, UserHandle user, Rect bounds, Bundle options) {
            // The `package:` URI built here is the one the test later compares, for example
            // `package:com.example.maps`. `NEW_TASK` is needed because the start goes through the
            // application context and not an activity.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", component.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            details.setSourceBounds(bounds);
            RuntimeEnvironment.getApplication().startActivity(details, options);
        }

        /** The apps have no shortcuts (Robolectric's own answers dynamic-shortcut queries only). */
        @Implementation
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            // A new empty list on every call, whatever the query's flags, so nothing one caller
            // does to it reaches another.
            return new ArrayList<>();
        }
    }

    /**
     * Returns only after `settle` has seen both rows and idled the looper further, so `openPopup`
     * can search the laid-out children.
     */
    private HomeActivity start() {
        HomeActivity home = TestApps.startHome(app, "Mail", "Maps");
        // The glance page's rows come first: the start is done once both apps have their row.
        settle(() -> home.components.navigator.homeAdapter.items.stream()
                .filter(row -> row instanceof BaseItem && ((BaseItem) row).item instanceof AppInfoActionItem).count() == 2);
        return home;
    }

    /** Waits for the condition, then lets the work it started finish. */
    private static void settle(BooleanSupplier done) {
        TestApps.settle(done);
        // `idleMainLooper` advances the looper's clock by 500 ms, so delayed runnables due within
        // that window run too, not only those already due.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The titles the app list reads from the database and the system anew. */
    private static List<String> reloadedTitles(HomeActivity home) throws InterruptedException {
        // `runBlocking` bridges to the suspending `load`. The lambda's second argument is the
        // continuation, handed to `load`, so this thread blocks until the reload ends and
        // `allItems` is read only afterwards.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> home.components.appRepository.load(done));
        List<String> titles = new ArrayList<>();
        for (LaunchableItem item : home.components.appRepository.allItems()) {
            titles.add(item.title);
        }
        return titles;
    }

    /** The app's title as the list shows it. */
    private static String titleOf(HomeActivity home, String packageName) {
        // Walks the adapter's items, not the views, so rows scrolled off screen are found too.
        // Only rows whose item is an `AppInfoActionItem` of that package count.
        for (ActionTarget row : home.components.navigator.homeAdapter.items) {
            if (row instanceof BaseItem && ((BaseItem) row).item instanceof AppInfoActionItem
                    && ((AppInfoActionItem) ((BaseItem) row).item).appInfo.getPackageName().equals(packageName)) {
                return ((BaseItem) row).item.title;
            }
        }
        // A missing row fails the test here, at the lookup, instead of returning `null` to the
        // caller.
        throw new AssertionError("no row for " + packageName);
    }

    /** Long-presses the app's row: its popup opens over the home screen. */
    private static View openPopup(HomeActivity home, String packageName) {
        String title = titleOf(home, packageName);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Matches by the visible title text among laid-out children only, so the app must be on
        // screen. `contentEquals` accepts any `CharSequence`, styled text included.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleView);
            if (text != null && title.contentEquals(text.getText())) {
                list.getChildAt(i).performLongClick();
            }
        }
        // The name field appearing in the container marks the popup as built. The panel is then
        // looked up and must be shown.
        settle(() -> home.getContainer().findViewById(R.id.name_field) != null);
        View popup = home.getContainer().findViewById(R.id.panel);
        assertTrue("no popup for " + title, popup != null && popup.isShown());
        return popup;
    }

    private static void rename(HomeActivity home, String packageName, String name) {
        EditText field = openPopup(home, packageName).findViewById(R.id.name_field);
        // The field starts out holding the current title. The new name is then confirmed with the
        // keyboard's Done action, and no other step submits it.
        assertEquals(titleOf(home, packageName), field.getText().toString());
        field.requestFocus();
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void appInfoOpensTheSystemDetailsScreenOfTheApp() {
        HomeActivity home = start();
        // The clicked `clear_button` must end in the details intent that the shadow above starts
        // on the application, whose queue is read next.
        openPopup(home, "com.example.maps").findViewById(R.id.clear_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(Uri.parse("package:com.example.maps"), started.getData());
    }

    @Test
    public void uninstallAsksTheSystemToDeleteThePackageOfThatUser() {
        HomeActivity home = start();
        // The first child of the secondary actions list must be Uninstall. The user extra must be
        // this process's handle, so the deletion targets the profile the app was listed for.
        RecyclerView actions = openPopup(home, "com.example.mail").findViewById(R.id.children_secondary);
        TextView action = actions.getChildAt(0).findViewById(R.id.titleView);
        assertEquals("Uninstall", action.getText().toString());
        actions.getChildAt(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package", started.getData().getScheme());
        assertEquals("com.example.mail", started.getData().getSchemeSpecificPart());
        assertEquals(Process.myUserHandle(), started.getParcelableExtra(Intent.EXTRA_USER));
    }

    @Test
    public void aNewNameIsShownAndKeptAndAnEmptyOneBringsTheAppsOwnBack() throws InterruptedException {
        HomeActivity home = start();
        // `own` is the app's own label, captured before renaming so the empty rename can be
        // checked against it.
        String own = titleOf(home, "com.example.mail");
        rename(home, "com.example.mail", "Inbox");
        settle(() -> titleOf(home, "com.example.mail").equals("Inbox"));
        assertEquals("Inbox", titleOf(home, "com.example.mail"));
        // The reload checks that the new name comes back from storage, not only from the row on
        // screen.
        assertTrue(reloadedTitles(home).contains("Inbox"));

        // An empty name drops the custom one: both the row and a reload go back to `own`.
        rename(home, "com.example.mail", "");
        settle(() -> titleOf(home, "com.example.mail").equals(own));
        assertEquals(own, titleOf(home, "com.example.mail"));
        assertTrue(reloadedTitles(home).contains(own));
    }
}
