/*
 * Tests widgets and app shortcuts on a device whose package manager reports app-widget support.
 * Its LauncherApps serves shortcuts from a static list and records every shortcut started.
 * Providers are registered in the shadow AppWidgetManager. Tests open the widgets page from its
 * list row, then place, resize and remove the widget, checking it both through the widget store
 * and through the host view in the list. Pin requests arrive as the system hands them over: a
 * hand-made IPinItemRequest is wrapped in a PinItemRequest and given to AddItemActivity, where a
 * tap on its entry accepts it or, when invalid, ends with a toast. The static lists live as long
 * as the JVM, so code that reads them clears them first.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPinItemRequest;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.material.slider.Slider;
import com.google.common.collect.Multimap;
import dralalio.launcher.shortcut.AddItemActivity;
import dralalio.launcher.ui.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Widgets and shortcuts on a device that hosts app widgets: the widgets page, placing and removing the home widget, an app's shortcuts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetsTest.WidgetHostDevice.class, WidgetsTest.ShortcutsLauncherApps.class})
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device reports app-widget support, which the launcher reads as it starts. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class WidgetHostDevice extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected boolean hasSystemFeature(String name) {
            return PackageManager.FEATURE_APP_WIDGETS.equals(name) || super.hasSystemFeature(name);
        }
    }

    /** The system's launcher service with the apps' shortcuts: a query answers them, a start is recorded. */
    @Implements(LauncherApps.class)
    public static class ShortcutsLauncherApps extends ShadowLauncherApps {
        /**
         * Static, so shared by every test. The popup test clears both lists, and confirmPin clears
         * the shortcuts.
         */
        static final List<ShortcutInfo> shortcuts = new ArrayList<>();
        static final List<String> started = new ArrayList<>();

        @Implementation
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            // Query and user are ignored, so every query gets all listed shortcuts. It gets a
            // copy, so later additions do not change a list already handed out.
            return new ArrayList<>(shortcuts);
        }

        @Implementation
        protected void startShortcut(String packageName, String shortcutId, Rect bounds, Bundle options, UserHandle user) {
            // Recorded as package/id, for example com.example.mail/compose; nothing is actually
            // started.
            started.add(packageName + "/" + shortcutId);
        }
    }

    // Registers a provider for the current user with 200 × 200 minimum and minimum-resize sizes.
    // Its receiver is named packageName + ".Widget" and labelled with the given title, which the
    // widget tests tap by.
    private AppWidgetProviderInfo installProvider(String packageName, String label) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.uid = Process.myUid();
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = packageName;
        receiver.name = packageName + ".Widget";
        receiver.nonLocalizedLabel = label;
        receiver.applicationInfo = appInfo;
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(packageName, receiver.name);
        info.providerInfo = receiver;
        info.minWidth = info.minResizeWidth = 200;
        info.minHeight = info.minResizeHeight = 200;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
        // Registered in the per-profile list as well. theWidgetListLoadedAgain… later removes a
        // provider from that list by reflection.
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvidersForProfile(Process.myUserHandle(), info);
        return info;
    }

    // A widget row is one whose first child is an AppWidgetHostView. The first such laid-out row's
    // host view is returned, or null.
    private static AppWidgetHostView widgetShowing(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0 && ((ViewGroup) row).getChildAt(0) instanceof AppWidgetHostView) {
                return (AppWidgetHostView) ((ViewGroup) row).getChildAt(0);
            }
        }
        return null;
    }

    /** Waits until the list shows the row with the given title, then taps it. */
    private static void tapWhenShown(RecyclerView list, String title) {
        // rowShowing is asked again for the click, after the wait has found the row.
        TestApps.settle(() -> TestApps.rowShowing(list, title) != null);
        TestApps.rowShowing(list, title).performClick();
    }

    @Test
    public void aWidgetChosenOnTheWidgetsPageShowsOnTheHomePageUntilNoWidgetIsChosen() {
        AppWidgetProviderInfo clock = installProvider("com.example.clock", "Clock widget");
        HomeActivity home = TestApps.startHome(app, "Mail");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        tapWhenShown(list, "Widgets");
        tapWhenShown(list, "Clock widget");
        // Binding is not allowed in this test, so the launcher starts the system's bind screen for
        // a result.
        TestApps.settle(() -> shadowOf(home).peekNextStartedActivityForResult() != null);

        // The system wants the user to allow the launcher to bind the widget: the user allows it.
        ShadowActivity.IntentForResult bind = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        // The id that the launcher allocated; -1 would mean the extra was missing.
        int id = bind.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertEquals(clock.provider, bind.intent.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        // The user's consent is played by binding the id in the shadow before the OK result is
        // delivered.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, clock.provider);
        shadowOf(home).receiveResult(bind.intent, Activity.RESULT_OK, null);
        TestApps.settle(() -> home.components.widgetManager.getStore().first() != null);
        assertEquals(id, home.components.widgetManager.getStore().first().getAppWidgetId());

        // Back leaves the widgets page for the home page, where the widget row appears.
        home.onBackPressed();
        TestApps.settle(() -> widgetShowing(list) != null);
        assertEquals(id, widgetShowing(list).getAppWidgetId());
        // Another app installed: the home list is built again, and the widget stays shown.
        TestApps.install(app, "com.example.notes", "Notes");
        TestApps.settle(() -> TestApps.rowShowing(list, "Notes") != null);
        // The rebuilt list still shows the same widget id.
        assertEquals(id, widgetShowing(list).getAppWidgetId());

        // "No widget" on the widgets page removes it, once confirmed.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // After the scroll to the last item, the Widgets row is among the laid-out rows.
        tapWhenShown(list, "Widgets");
        tapWhenShown(list, "No widget");
        // Removing the widget asks for confirmation, and positiveButton confirms it.
        TestApps.settle(() -> home.getContainer().findViewById(R.id.positiveButton) != null);
        home.getContainer().findViewById(R.id.positiveButton).performClick();
        TestApps.settle(() -> home.components.widgetManager.getStore().first() == null);
        assertNull(home.components.widgetManager.getStore().first());
        // The open page moves its check mark to "No widget".
        TestApps.settle(() -> !checkBoxShowing(list, "Clock widget").isChecked());
        assertTrue(checkBoxShowing(list, "No widget").isChecked());
        home.onBackPressed();
        TestApps.settle(() -> TestApps.rowShowing(list, "Mail") != null);
        // Back on home, once Mail's row is laid out, no widget row remains.
        assertNull(widgetShowing(list));
    }

    // Null when the row is not laid out.
    private static CompoundButton checkBoxShowing(RecyclerView list, String title) {
        View row = TestApps.rowShowing(list, title);
        return row == null ? null : row.findViewById(R.id.checkBox);
    }

    @Test
    public void theWidgetListLoadedAgainAfterAProviderWentListsEachInstalledOneOnceWithThePlacedOneChecked() {
        AppWidgetProviderInfo tide = installProvider("com.example.tide", "Tide gauge");
        installProvider("com.example.moon", "Moon phase");
        installProvider("com.example.stars", "Star chart");
        // Binding is allowed, so placeWidget needs no bind screen.
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        HomeActivity home = TestApps.startHome(app, "Mail");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        placeWidget(home, list, "Moon phase");
        // Moon phase placed, the widgets page opened again lists it checked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        tapWhenShown(list, "Widgets");
        TestApps.settle(() -> checkBoxShowing(list, "Moon phase") != null && checkBoxShowing(list, "Moon phase").isChecked());

        // Tide gauge's app is uninstalled, then "Reload widget list" is tapped.
        ReflectionHelpers.<Multimap<UserHandle, AppWidgetProviderInfo>>getField(shadowOf(AppWidgetManager.getInstance(app)),
                "installedProvidersForProfile").remove(Process.myUserHandle(), tide);
        // Tide gauge was removed only from the shadow's per-profile provider list. The reload then
        // lists the providers that are left.
        tapWhenShown(list, "Reload widget list");
        TestApps.settle(() -> TestApps.rowShowing(list, "Tide gauge") == null);
        // Counts the laid-out rows titled Moon phase; the reload must not list it twice.
        int moons = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleView);
            moons += title != null && "Moon phase".contentEquals(title.getText()) ? 1 : 0;
        }
        assertEquals(1, moons);
        // The placed widget keeps its check mark after the reload, and Star chart stays unchecked.
        assertTrue(checkBoxShowing(list, "Moon phase").isChecked());
        assertFalse(checkBoxShowing(list, "Star chart").isChecked());
    }

    @Test
    public void anAppsPopupListsItsShortcutsAndATapStartsOne() throws Exception {
        // The static lists may still hold entries from earlier tests.
        ShortcutsLauncherApps.shortcuts.clear();
        ShortcutsLauncherApps.started.clear();
        TestApps.install(app, "com.example.mail", "Mail");
        // The compose shortcut belongs to Mail's main activity, the component that install gave
        // it.
        ShortcutsLauncherApps.shortcuts.add(new ShortcutInfo.Builder(app.createPackageContext("com.example.mail", 0), "compose")
                .setShortLabel("Compose").setActivity(new ComponentName("com.example.mail", "com.example.mail.MainActivity"))
                .setIntent(new Intent(Intent.ACTION_SEND)).build());
        LauncherApps launcherApps = (LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Shortcuts can be queried through LauncherApps only with host permission.
        shadowOf(launcherApps).setHasShortcutHostPermission(true);
        // No labels here, because Mail is already installed above.
        HomeActivity home = TestApps.startHome(app);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        TestApps.settle(() -> TestApps.rowShowing(list, "Mail") != null);
        // Waits until the launcher has stored exactly one shortcut for Mail's activity under the
        // user's serial number, before the popup is opened.
        TestApps.settle(() -> home.components.database.shortcutDao().getShortcuts("com.example.mail", "com.example.mail.MainActivity",
                home.components.users.serialNumber(Process.myUserHandle())).size() == 1);
        // The long press opens the app's popup, which is the panel in the home container.
        TestApps.rowShowing(list, "Mail").performLongClick();
        TestApps.settle(() -> home.getContainer().findViewById(R.id.panel) != null);
        View popup = home.getContainer().findViewById(R.id.panel);
        TestApps.settle(() -> textShowing(popup, "Compose") != null);
        textShowing(popup, "Compose").performClick();
        // The tap started exactly this one shortcut through LauncherApps.
        assertEquals(java.util.Collections.singletonList("com.example.mail/compose"), ShortcutsLauncherApps.started);
    }

    /** The clickable row in the view that shows the text. */
    private static View textShowing(View view, String text) {
        // Depth-first search where the first TextView whose text equals the given one is taken.
        // The nearest clickable view from it upward, itself included, is returned. If nothing up
        // to the root is clickable, the result is null and other matches are not tried.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (row != null && !row.isClickable()) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLongPressedWidgetIsResizedByTheResizeCommand() {
        AppWidgetProviderInfo clock = installProvider("com.example.clock", "Clock widget");
        // The launcher may bind widgets without asking.
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        HomeActivity home = TestApps.startHome(app, "Mail");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        placeWidget(home, list, "Clock widget");
        // The id of the placed widget, used to read its options.
        int id = widgetShowing(list).getAppWidgetId();
        // Laid out at the provider's 200 dp, less the host view's padding.
        TestApps.settle(() -> maxHeight(id) > 0);
        int shown = maxHeight(id);

        ((View) widgetShowing(list).getParent()).performLongClick();
        // The long press on the widget's row opens the resize controls with the slider.
        TestApps.settle(() -> home.findViewById(R.id.slider) != null);
        // The slider moved up: the widget is taller at once, before Resize.
        Slider slider = home.findViewById(R.id.slider);
        // The slider needs focus to take the key, and one right press raises it by one step.
        slider.requestFocus();
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        TestApps.settle(() -> maxHeight(id) > shown);
        assertTrue(maxHeight(id) > shown);
        // Resize stores that height, in dp.
        int stored = (int) ((int) slider.getValue() / app.getResources().getDisplayMetrics().density);
        // stored, computed above, cuts the slider value to an int, divides it by the display
        // density and cuts again: a value of 301 at density 2.0 gives 150 dp.
        home.findViewById(R.id.resize).performClick();
        TestApps.settle(() -> home.components.widgetManager.getStore().first().getHeight() == stored);
        assertEquals(stored, home.components.widgetManager.getStore().first().getHeight());
        // Sets the stored height to 150 dp, so the widget is laid out 50 less than at its 200 dp
        // start.
        command(home, "/resize.4.150");
        TestApps.settle(() -> maxHeight(id) == shown - 50);
        assertEquals(150, home.components.widgetManager.getStore().first().getHeight());
        assertEquals(shown - 50, maxHeight(id));

        // The width command: the widget is laid out narrower at once.
        int wide = option(id, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        // Sets the width to 60 percent, so the max-width option must shrink.
        command(home, "/resizex.60.l");
        TestApps.settle(() -> option(id, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) < wide);
        assertEquals(60, home.components.widgetManager.getStore().first().getWidthPercent());
        assertTrue(option(id, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) < wide);

        // A later height change keeps that width.
        command(home, "/resize.4.120");
        TestApps.settle(() -> home.components.widgetManager.getStore().first().getHeight() == 120);
        assertEquals(60, home.components.widgetManager.getStore().first().getWidthPercent());
    }

    /** The widgets page's entry tapped (binding allowed), then Back to the home page that shows the widget. */
    private static void placeWidget(HomeActivity home, RecyclerView list, String title) {
        // Binding must already be allowed, because no bind screen is answered here.
        tapWhenShown(list, "Widgets");
        tapWhenShown(list, title);
        TestApps.settle(() -> home.components.widgetManager.getStore().first() != null);
        home.onBackPressed();
        TestApps.settle(() -> widgetShowing(list) != null);
    }

    /** A command typed in the search field, then the search closed. */
    private static void command(HomeActivity home, String text) {
        // Search is opened so that its field exists, the text is submitted with the IME's search
        // action, and search is closed again.
        home.components.searchManager.open();
        EditText field = home.findViewById(R.id.searchInput);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        home.components.navigator.closeSearch();
    }

    private int maxHeight(int id) {
        return option(id, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
    }

    // getInt returns 0 for an option not yet set, so waiting for a height above 0 lasts until the
    // launcher has reported the widget's sizes.
    private int option(int id, String name) {
        return AppWidgetManager.getInstance(app).getAppWidgetOptions(id).getInt(name);
    }

    /** An app's pin request as the system hands it to the launcher; once accepted the system reports the shortcut pinned. */
    static final class PinRequest extends IPinItemRequest.Stub {
        /**
         * widget is null for a shortcut request and shortcut is null for a widget request, and
         * confirmPin picks the request type from that.
         */
        final ShortcutInfo shortcut;
        final AppWidgetProviderInfo widget;
        /**
         * valid can be set to false after the confirmation opens. accepted and options record the
         * accept call.
         */
        boolean valid = true, accepted;
        Bundle options;

        PinRequest(ShortcutInfo shortcut, AppWidgetProviderInfo widget) {
            this.shortcut = shortcut;
            this.widget = widget;
        }

        @Override public boolean isValid() { return valid; }
        /**
         * options hold what the launcher passes on accepting, such as the widget id that
         * aPinnedWidget… reads. The shortcut is listed only at this point.
         */
        @Override public boolean accept(Bundle options) { accepted = true; this.options = options; if (shortcut != null) ShortcutsLauncherApps.shortcuts.add(shortcut); return true; }
        @Override public ShortcutInfo getShortcutInfo() { return shortcut; }
        @Override public AppWidgetProviderInfo getAppWidgetProviderInfo() { return widget; }
        @Override public Bundle getExtras() { return null; }
    }

    private ActivityController<AddItemActivity> confirmPin(PinRequest request) {
        // Cleared so that the shortcut appears in queries only once the request is accepted.
        ShortcutsLauncherApps.shortcuts.clear();
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).setHasShortcutHostPermission(true);
        // The same confirm-pin action is sent for both kinds of request; the PinItemRequest's type
        // tells them apart. setup() runs AddItemActivity through to resumed.
        return Robolectric.buildActivity(AddItemActivity.class, new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT).putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST,
                new LauncherApps.PinItemRequest(request, request.widget == null ? LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT
                        : LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET))).setup();
    }

    private PinRequest composeRequest() throws Exception {
        // Both callers install Mail through startHome before this runs.
        return new PinRequest(new ShortcutInfo.Builder(app.createPackageContext("com.example.mail", 0), "compose").setShortLabel("Compose")
                .setActivity(new ComponentName("com.example.mail", "com.example.mail.MainActivity")).setIntent(new Intent(Intent.ACTION_SEND)).build(), null);
    }

    @Test
    public void aPinnedShortcutTappedInTheConfirmationShowsOnHomeAndStaysWhenTheAppsAreListedAgain() throws Exception {
        HomeActivity home = TestApps.startHome(app, "Mail");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        PinRequest request = composeRequest();
        ActivityController<AddItemActivity> confirm = confirmPin(request);
        // Tapping Compose in the confirmation accepts the request, and the activity then finishes.
        textShowing(confirm.get().getContainer(), "Compose").performClick();
        TestApps.settle(confirm.get()::isFinishing);
        assertTrue(request.accepted);
        TestApps.settle(() -> TestApps.rowShowing(list, "Compose") != null);
        assertNotNull(TestApps.rowShowing(list, "Compose"));
        // The confirmation gone, home in front again shows its own dialogs (an app's popup).
        confirm.pause().stop().destroy();
        // The confirmation's teardown and home's resume are driven by hand here.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        TestApps.rowShowing(list, "Mail").performLongClick();
        TestApps.settle(() -> home.getContainer().findViewById(R.id.panel) != null);
        assertNotNull(home.getContainer().findViewById(R.id.panel));

        // Another app installed: the apps are listed anew (AppRepository.load), and the pinned shortcut stays.
        TestApps.install(app, "com.example.notes", "Notes");
        TestApps.settle(() -> TestApps.rowShowing(list, "Notes") != null);
        assertNotNull(TestApps.rowShowing(list, "Compose"));
    }

    @Test
    public void aPinnedWidgetTappedInTheConfirmationShowsOnTheHomePage() {
        // The system hands the provider's sizes on as its XML gives them (200dp); the request converts them.
        AppWidgetProviderInfo clock = installProvider("com.example.clock", "Clock widget").clone();
        // createComplexDimension packs 200 with the dip unit into one int, and the same value goes
        // into all four size fields. The clone leaves the installed provider's own sizes
        // unchanged.
        clock.minWidth = clock.minResizeWidth = clock.minHeight = clock.minResizeHeight = TypedValue.createComplexDimension(200, TypedValue.COMPLEX_UNIT_DIP);
        PinRequest request = new PinRequest(null, clock);
        // Binding is allowed, so accepting binds the widget without the bind screen.
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        HomeActivity home = TestApps.startHome(app, "Mail");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        AddItemActivity confirm = confirmPin(request).get();
        textShowing(confirm.getContainer(), "Clock widget").performClick();
        TestApps.settle(confirm::isFinishing);
        // The launcher passes the bound widget id to accept in its options, and home's store holds
        // the same id.
        int id = request.options.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        assertEquals(id, home.components.widgetManager.getStore().first().getAppWidgetId());
        TestApps.settle(() -> widgetShowing(list) != null);
        assertEquals(id, widgetShowing(list).getAppWidgetId());
    }

    @Test
    public void aPinRequestNoLongerValidEndsWithAToastAndAddsNothing() throws Exception {
        HomeActivity home = TestApps.startHome(app, "Mail");
        PinRequest request = composeRequest();
        AddItemActivity confirm = confirmPin(request).get();
        // Made invalid after the confirmation opened but before the tap.
        request.valid = false;
        textShowing(confirm.getContainer(), "Compose").performClick();
        // Finishes on the tap itself, with no wait.
        assertTrue(confirm.isFinishing());
        assertEquals(app.getString(R.string.generic_error), ShadowToast.getTextOfLatestToast());
        assertFalse(request.accepted);
        // Nothing is stored, so the shortcut table is empty.
        assertTrue(home.components.database.shortcutDao().getAll().isEmpty());
    }

    @Test
    public void aShortcutMadeByAnAppsCreateShortcutActivityShowsAsARow() throws Exception {
        TestApps.install(app, "com.example.mail", "Mail");
        // A shortcut-config activity of Mail, named NewMessage and labelled New message.
        ActivityInfo creator = new ActivityInfo();
        creator.packageName = "com.example.mail";
        creator.name = "com.example.mail.NewMessage";
        creator.nonLocalizedLabel = "New message";
        creator.applicationInfo = app.getPackageManager().getApplicationInfo("com.example.mail", 0);
        LauncherApps launcherApps = (LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // launcherActivity builds the same kind of info that install uses, here for the config
        // activity.
        shadowOf(launcherApps).addShortcutConfigActivity(Process.myUserHandle(), TestApps.launcherActivity(app, creator));
        HomeActivity home = TestApps.startHome(app);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        TestApps.settle(() -> TestApps.rowShowing(list, "Mail") != null);
        TestApps.rowShowing(list, "Mail").performLongClick();
        // Mail's popup lists the config activity by its label.
        TestApps.settle(() -> home.getContainer().findViewById(R.id.panel) != null && textShowing(home.getContainer().findViewById(R.id.panel), "New message") != null);
        textShowing(home.getContainer().findViewById(R.id.panel), "New message").performClick();
        TestApps.settle(() -> shadowOf(home).peekNextStartedActivityForResult() != null);

        // The app's activity answers with the legacy shortcut extras: a name and the intent to start.
        ShadowActivity.IntentForResult create = shadowOf(home).getNextStartedActivityForResult();
        // The launcher starts exactly the config activity's component for a result.
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.NewMessage"), create.intent.getComponent());
        shadowOf(home).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Write to Ann")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_SENDTO).setPackage("com.example.mail")));
        // The returned shortcut name becomes a new row on home.
        TestApps.settle(() -> TestApps.rowShowing(list, "Write to Ann") != null);
        assertNotNull(TestApps.rowShowing(list, "Write to Ann"));
    }
}
