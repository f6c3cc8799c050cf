/*
 * Walks the settings app as it is reached from the home screen. A tap on the home list's last row
 * starts SettingsActivity, and the tests then move through its screens by row title. They check
 * screen titles, switch states, stored preferences, started intents and how the home list reacts.
 * The helpers search the view tree by exact text, pass a tap up to the nearest ancestor with a
 * click listener, and scroll a settings list one position at a time until a row is bound. They
 * settle between steps because lists lay out and data loads asynchronously. The home and
 * settingsController fields are set by openSettingsFromHome, so every test calls it first.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.launcher.ActionTarget;
import app.launcher.AppInfoActionItem;
import app.launcher.BaseItem;
import app.launcher.EditMediaScreen;
import app.launcher.HostActivity;
import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.ui.HomeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The settings app as a person reaches it from the home screen: its screens, rows and what they start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity home;
    private ActivityController<SettingsActivity> settingsController;

    /** Taps the last home row, "Launcher settings", and starts the activity it asked for. */
    private SettingsActivity openSettingsFromHome(String... apps) {
        // Installs the named test apps and starts home; the instance is kept for later checks on
        // the home list.
        home = TestApps.startHome(app, apps);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // More than one item means the app rows have loaded alongside the settings row.
        TestApps.settle(() -> list.getAdapter().getItemCount() > 1);
        // The settings row is last, so the list is scrolled to its end before its view is searched
        // for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApps.settle(() -> find(list, "Launcher settings") != null);
        tap(find(list, "Launcher settings"));
        // The tap only records the intent in the shadow application; the activity is then built
        // from that very intent, so it gets exactly what home asked for.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The controller is kept so a test can drive the lifecycle later, as the notification dots
        // check does.
        settingsController = Robolectric.buildActivity(SettingsActivity.class, started).setup();
        return settingsController.get();
    }

    /** The shown view whose text is the given one, or null. */
    private static View find(View view, String text) {
        // contentEquals compares the shown CharSequence with the string, so styled text still
        // matches. The search is depth-first over children in order, so the first match in layout
        // order wins; null means no bound view shows that text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> rowTitles(SettingsActivity settings) {
        RecyclerView list = settings.screen.rootView.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // Only rows attached as children are read, so rows scrolled out of view are missing; the
        // root screen's six rows all fit at 360 by 640 dp.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the view the way a finger does: the innermost view that takes taps gets it. */
    private static void tap(View view) {
        // Climbs parents until one has a click listener, so the text passed in must sit inside a
        // clickable row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Scrolls the screen's list until the row with the title shows; its title view. */
    private static View scrollTo(SettingsActivity settings, String title) {
        RecyclerView list = settings.screen.rootView.findViewById(R.id.list);
        // Waits for any pending layout before the first search, so a freshly opened screen is
        // bound.
        TestApps.settle(() -> !list.isLayoutRequested());
        // Scrolls one position at a time, up to the adapter's count, and stops as soon as the
        // title is bound; if it never shows, null is returned.
        for (int i = 0; find(list, title) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            TestApps.settle(() -> !list.isLayoutRequested());
        }
        return find(list, title);
    }

    private static void tapRow(SettingsActivity settings, String title) {
        tap(scrollTo(settings, title));
    }

    private static boolean switchShown(SettingsActivity settings, String title) {
        View row = scrollTo(settings, title);
        // The switch belongs to the row around the title, so parents are climbed until one
        // contains the switch widget.
        while (row.findViewById(R.id.switchWidget) == null) {
            row = (View) row.getParent();
        }
        return ((CompoundButton) row.findViewById(R.id.switchWidget)).isChecked();
    }

    private List<String> homeApps() {
        List<String> titles = new ArrayList<>();
        // Keeps only home rows that wrap an app item, skipping headers, the settings row and the
        // rest. An app shown twice is listed twice, which the most-used check relies on.
        for (ActionTarget row : home.components.navigator.homeAdapter.items) {
            if (row instanceof BaseItem && ((BaseItem) row).item instanceof AppInfoActionItem) {
                titles.add(((BaseItem) row).item.title);
            }
        }
        return titles;
    }

    private static String screenTitle(SettingsActivity settings) {
        return ((TextView) settings.screen.rootView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theRootShowsItsRowsUnpaidAndTheProRowOffersProWithoutUnlocking() {
        SettingsActivity settings = openSettingsFromHome("Mail");
        // The root title reports the free version while nothing is paid.
        assertEquals("Launcher settings (free version)", screenTitle(settings));
        assertEquals(Arrays.asList("Features", "Look", "Get Pro", "Help", "Community", "Advanced"), rowTitles(settings));
        // The root screen hides its back button; inner screens show it.
        assertEquals(View.GONE, settings.screen.rootView.findViewById(R.id.back).getVisibility());

        tapRow(settings, "Get Pro");
        // Tapping Get Pro while unpaid opens a dialog but must leave the licence unpaid.
        assertTrue(settings.components.dialogManager.isDialogShown());
        assertFalse(settings.components.dialogHost.getLicense().isPro);
        // Back first closes the dialog; the next back, on the root screen, finishes the activity.
        settings.onBackPressed();
        assertFalse(settings.components.dialogManager.isDialogShown());

        tapRow(settings, "Help");
        assertEquals("https://help.example", shadowOf(app).getNextStartedActivity().getDataString());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void onceProIsUnlockedTheProRowSaysSoAndItsTapOpensThePaywall() {
        SettingsActivity unpaid = openSettingsFromHome("Mail");
        TestApps.pay(home.components);
        // A fresh activity is built from the same intent after paying, so its rows are the paid
        // ones.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, unpaid.getIntent()).setup().get();
        assertEquals(Arrays.asList("Features", "Look", "Launcher Pro", "Help", "Community", "Advanced"), rowTitles(settings));
        assertNotNull(find(settings.screen.rootView, "Pro is unlocked. Thank you!"));
        tapRow(settings, "Launcher Pro");
        assertFalse(settings.components.dialogManager.isDialogShown());
        assertEquals(HostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void featuresSwitchesStoreTheirValueAndTheHomeScreenFollows() {
        SettingsActivity settings = openSettingsFromHome("Mail", "Maps");
        // Tapping Maps on home launches it, and with smart sort on the launch moves Maps ahead of
        // Mail.
        tap(find(home.findViewById(R.id.recyclerView), "Maps"));
        TestApps.settle(() -> homeApps().equals(Arrays.asList("Maps", "Mail")));
        // Drains the launch intent so later reads get what settings starts.
        shadowOf(app).getNextStartedActivity();
        tapRow(settings, "Features");
        assertEquals("Features", screenTitle(settings));
        assertEquals(View.VISIBLE, settings.screen.rootView.findViewById(R.id.back).getVisibility());

        assertTrue(switchShown(settings, "Smart sort"));
        tapRow(settings, "Smart sort");
        assertFalse(switchShown(settings, "Smart sort"));
        // The default true passed to getBoolean makes a missing value fail the check, so false
        // must have been written under the key.
        assertFalse(settings.components.preferences.getBoolean("dralalio.launcher.key.SMART_SORT", true));
        // With smart sort off, home returns to Mail then Maps.
        TestApps.settle(() -> homeApps().equals(Arrays.asList("Mail", "Maps")));
        assertEquals(Arrays.asList("Mail", "Maps"), homeApps());

        // Without notification access the dots switch asks for it and stays off.
        tapRow(settings, "Notification dots");
        assertEquals("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(switchShown(settings, "Notification dots"));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/dralalio.launcher.notification.NotificationListener");
        // Back from the system settings, the screen shows the access.
        settingsController.pause().stop().restart().start().resume();
        TestApps.settle(() -> switchShown(settings, "Notification dots"));
        assertTrue(switchShown(settings, "Notification dots"));
        // The system setting outlives the test (Settings keeps a process-wide cache): take the access back.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");

        // Back from an inner screen returns to the root instead of finishing.
        settings.onBackPressed();
        assertEquals("Launcher settings (free version)", screenTitle(settings));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void aSwitchShowsTheValueStoredElsewhereWhenItShowsAgain() {
        SettingsActivity settings = openSettingsFromHome("Mail");
        tapRow(settings, "Features");
        assertFalse(switchShown(settings, "Assistant"));
        // As the button's typed command stores it.
        settings.components.preferences.edit().putBoolean("dralalio.launcher.key.GOOGLE_BUTTON", true).commit();
        // Leaving Features and opening it again rebuilds its rows, which must then read the stored
        // value.
        settings.onBackPressed();
        tapRow(settings, "Features");
        assertTrue(switchShown(settings, "Assistant"));
    }

    @Test
    public void anAppHiddenInSettingsLeavesTheHomeListAndComesBackWhenUnhidden() {
        SettingsActivity settings = openSettingsFromHome("Mail", "Maps");
        TestApps.settle(() -> homeApps().size() == 2);
        tapRow(settings, "Features");
        tapRow(settings, "Hidden apps");
        // Hidden apps opens in a sheet in the settings window, so the decor view is searched
        // rather than the settings list.
        View sheet = settings.getWindow().getDecorView();
        TestApps.settle(() -> find(sheet, "Maps") != null);
        // The first tap on Maps hides it from home; the second tap on the same row unhides it.
        tap(find(sheet, "Maps"));
        TestApps.settle(() -> homeApps().equals(Arrays.asList("Mail")));
        assertEquals(Arrays.asList("Mail"), homeApps());
        tap(find(sheet, "Maps"));
        TestApps.settle(() -> homeApps().size() == 2);
        // The unhidden app must return; only its presence is checked, not its position.
        assertTrue(homeApps().contains("Maps"));
    }

    @Test
    public void mediaAppsOpensItsPageOnHomeWhereATapChoosesAnApp() {
        SettingsActivity settings = openSettingsFromHome("Mail", "Music");
        tapRow(settings, "Features");
        tapRow(settings, "Media apps");
        View dialog = settings.getWindow().getDecorView();
        TestApps.settle(() -> find(dialog, "OK") != null);
        // Confirming the dialog opens the media page on the home screen, not in settings.
        tap(find(dialog, "OK"));
        assertTrue(home.components.navigator.currentItem instanceof EditMediaScreen);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        TestApps.settle(() -> !home.components.navigator.currentItem.children.isEmpty() && !list.isLayoutRequested());
        tap(find(list, "Music"));
        // Choosing Music on that page fills the media feed, with Music first.
        TestApps.settle(() -> !home.components.feedSource.getMediaFeed().items.isEmpty());
        assertEquals("Music", home.components.feedSource.getMediaFeed().items.get(0).title);
    }

    @Test
    public void appIntegrationsListsSesameAndATapExplainsIt() {
        SettingsActivity settings = openSettingsFromHome("Mail");
        tapRow(settings, "Features");
        tapRow(settings, "App integrations");
        View sheet = settings.getWindow().getDecorView();
        TestApps.settle(() -> find(sheet, "Sesame shortcuts") != null);
        tap(find(sheet, "Sesame shortcuts"));
        // The tap pushes a second dialog over the integrations one, so a stack of two shows the
        // explanation opened.
        TestApps.settle(() -> settings.components.dialogManager.dialogStack.size() == 2);
        assertEquals(2, settings.components.dialogManager.dialogStack.size());
    }

    @Test
    public void anAppLaunchedThriceShowsAsMostUsedUntilItsSwitchIsOff() {
        SettingsActivity settings = openSettingsFromHome("Aspen", "Elm", "Oak");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Three launches of Aspen, draining each launch intent, make it also show as a most-used
        // row, so it appears twice.
        for (int launches = 1; launches <= 3; launches++) {
            TestApps.settle(() -> find(list, "Aspen") != null);
            tap(find(list, "Aspen"));
            shadowOf(app).getNextStartedActivity();
        }
        TestApps.settle(() -> homeApps().size() == 4);
        // Aspen appears first as the most-used row, then again among the apps in their usual
        // order.
        assertEquals(Arrays.asList("Aspen", "Aspen", "Elm", "Oak"), homeApps());
        tapRow(settings, "Features");
        // Turning the most-used switch off must drop the extra row from home.
        tapRow(settings, "Most used apps");
        // The list is laid out again without the most-used row (it once threw in the layout pass).
        TestApps.settle(() -> homeApps().size() == 3 && !list.isLayoutRequested());
        assertEquals(Arrays.asList("Aspen", "Elm", "Oak"), homeApps());
    }

    @Test
    public void advancedRowsStartTheirScreensAndTheLicencesShowTheirText() {
        SettingsActivity settings = openSettingsFromHome("Mail");
        tapRow(settings, "Advanced");
        assertEquals("Advanced", screenTitle(settings));
        tapRow(settings, "App info");
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // App info opens the system details page of the launcher's own package.
        assertEquals("package:dralalio.launcher", info.getDataString());
        tapRow(settings, "Choose the default home app");
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        tapRow(settings, "Open source licences");
        assertEquals("Open source licences", screenTitle(settings));
        tapRow(settings, "Kotlin");
        // Tapping Kotlin shows its licence text; the row is found again and parents are climbed
        // until one holds the content view.
        View text = scrollTo(settings, "Kotlin");
        while (text.findViewById(R.id.content) == null) {
            text = (View) text.getParent();
        }
        TextView licence = text.findViewById(R.id.content);
        assertEquals(View.VISIBLE, licence.getVisibility());
        assertTrue(licence.getText().toString().startsWith("Licensed under the Apache License, Version 2.0"));
        // Back from the licences goes to Advanced, not to the root.
        settings.onBackPressed();
        assertEquals("Advanced", screenTitle(settings));
    }

    @Test
    public void communitySharesTheLauncherThroughAChooserAndOpensItsLinks() {
        SettingsActivity settings = openSettingsFromHome("Mail");
        tapRow(settings, "Community");
        assertEquals("Community", screenTitle(settings));
        tapRow(settings, "Share the launcher");
        // Sharing wraps a send intent in a chooser; the inner intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the store details id of the launcher's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=dralalio.launcher"));
        tapRow(settings, "Reddit");
        assertEquals("https://reddit.example/r/launcher", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void creditsShowAHomePageOfHeadersTitlesAndPeopleFromTheRemoteConfig() {
        SettingsActivity settings = openSettingsFromHome("Mail");
        tapRow(settings, "Community");
        tapRow(settings, "Credits");
        // Credits starts HomeActivity, and the home instance already running then shows the
        // credits page.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Waits until the credits content has loaded, then checks for a header, a title and a
        // person row.
        TestApps.settle(() -> TestApps.rowShowing(list, "The beta testers  Testing") != null);
        assertNotNull(TestApps.rowShowing(list, "About the creator"));
        assertNotNull(TestApps.rowShowing(list, "Community members"));
        assertNotNull(TestApps.rowShowing(list, "The beta testers  Testing"));
    }
}
