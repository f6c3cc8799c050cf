package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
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
import app.launcher.LauncherItem2;
import dralalio.launcher.ui.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** Opens an app's details screen the way the system's launcher service does for the launcher's profile. */
    @Implements(LauncherApps.class)
    public static class SystemLauncherApps extends ShadowLauncherApps {
        @Implementation
        protected void startAppDetailsActivity(ComponentName component, UserHandle user, Rect bounds, Bundle options) {
            RuntimeEnvironment.getApplication().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", component.getPackageName(), null)).setSourceBounds(bounds).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private HomeActivity start() {
        TestApps.install(app, "com.example.mail", "Mail");
        TestApps.install(app, "com.example.maps", "Maps");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        settle(() -> appTitles(home).size() == 2);
        return home;
    }

    private static void settle(BooleanSupplier done) {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static List<String> appTitles(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        for (ActionTarget row : home.components.navigator.homeAdapter.items) {
            if (row instanceof BaseItem && ((BaseItem) row).item instanceof AppInfoActionItem) {
                titles.add(((BaseItem) row).item.title);
            }
        }
        return titles;
    }

    /** The titles the app list reads from the database and the system anew. */
    private static List<String> reloadedTitles(HomeActivity home) {
        home.components.appRepository.load();
        List<String> titles = new ArrayList<>();
        for (LauncherItem2 item : home.components.appRepository.getItems()) {
            titles.add(item.title);
        }
        return titles;
    }

    /** Long-presses the app's row: its popup opens over the home screen. */
    private static View openPopup(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleView);
            if (text != null && title.contentEquals(text.getText())) {
                list.getChildAt(i).performLongClick();
            }
        }
        settle(() -> home.getContainer().findViewById(R.id.name_field) != null);
        View popup = home.getContainer().findViewById(R.id.panel);
        assertTrue("no popup for " + title, popup != null && popup.isShown());
        return popup;
    }

    private static void rename(HomeActivity home, String title, String name) {
        EditText field = openPopup(home, title).findViewById(R.id.name_field);
        assertEquals(title, field.getText().toString());
        field.requestFocus();
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void appInfoOpensTheSystemDetailsScreenOfTheApp() {
        HomeActivity home = start();
        openPopup(home, "Maps").findViewById(R.id.clear_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(Uri.parse("package:com.example.maps"), started.getData());
    }

    @Test
    public void uninstallAsksTheSystemToDeleteThePackageOfThatUser() {
        HomeActivity home = start();
        RecyclerView actions = openPopup(home, "Mail").findViewById(R.id.children_secondary);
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
    public void aNewNameIsShownAndKeptAndAnEmptyOneBringsTheAppsOwnBack() {
        HomeActivity home = start();
        rename(home, "Mail", "Inbox");
        settle(() -> appTitles(home).contains("Inbox"));
        assertEquals(List.of("Inbox", "Maps"), appTitles(home));
        assertEquals(List.of("Inbox", "Maps"), reloadedTitles(home));

        rename(home, "Inbox", "");
        settle(() -> appTitles(home).contains("Mail"));
        assertEquals(List.of("Mail", "Maps"), reloadedTitles(home));
    }
}
