/*
 * Exercises the prompt cards the home list shows (set-default, update, changelog and onboarding)
 * plus the typed rating and onboarding prompts, the icon picker's grid and the paywall splash.
 * card() lays the list out at the configured screen size and searches only the rows it created, so
 * a card counts as shown only when it is on screen. type() feeds commands through the search
 * field. Cards appear after asynchronous work, so each test waits with TestApps.settle before
 * acting. Results are read from preferences, started intents and the dialog container.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.launcher.ActionHost;
import app.launcher.HostActivity;
import app.launcher.IconPickerItem;
import app.launcher.IconSource;
import dralalio.launcher.ui.HomeActivity;
import dralalio.launcher.ui.HomeIconPackGridLayoutManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The prompt cards on the visible home list: each card shows, its action works, dismissing removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromptsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The card row whose title is the given text, among the rows the list shows; null when none. */
    static View card(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // 720 by 1280 px is the configured 360 by 640 dp at the xhdpi factor of 2; measuring and
        // laying out by hand makes the list create rows for what fits, since nothing else lays it
        // out in a test.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Only attached children are searched, so a card that lies past the screen returns null
        // just like an absent one.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleView);
            // contentEquals compares the characters of any CharSequence, so styled title text
            // still matches a plain string.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types the command in the search field and presses the action key, as a user does. */
    static void type(HomeActivity home, String command) {
        // Opening the search first makes the input field active; idling afterwards lets the
        // command's dialog or card change land before the caller checks.
        home.components.searchManager.open();
        EditText field = home.findViewById(R.id.searchInput);
        field.setText(command);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whileAnotherHomeAppIsTheDefaultTheSetDefaultCardShowsUntilSuppressed() {
        // Registers a second exported activity answering the home intent with priority 1, so
        // another app rather than this launcher holds the home role, which is the condition for
        // the set-default card.
        ActivityInfo otherHome = new ActivityInfo();
        otherHome.packageName = "com.example.otherhome";
        otherHome.name = "com.example.otherhome.Home";
        otherHome.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(otherHome);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.setPriority(1);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(otherHome.packageName, otherHome.name), filter);
        HomeActivity home = TestApps.startHome(app, "Mail");
        // The first start wrote its time: within a day of it the card asks to set the launcher.
        long firstStart = home.components.preferences.getLong("dralalio.launcher.key.FIRST_START_TIME", 0);
        // The recorded first-start time must lie within the last minute, so the one-day window is
        // still open.
        assertTrue(System.currentTimeMillis() - firstStart < 60_000);
        String title = home.getString(R.string.dialog_action_restart_app_title);
        TestApps.settle(() -> card(home, title) != null);
        // The card's action line opens the system screen where the home app is chosen.
        card(home, title).findViewById(R.id.subtitleView).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The typed command suppresses the card, and settle waits for the list to drop it.
        type(home, "/suppresssetlauncherprompt");
        TestApps.settle(() -> card(home, title) == null);
        assertNull(card(home, title));
    }

    @Test
    public void theUpdateCardShowsAndItsActionOpensTheDownloadLink() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        // The update card arrives asynchronously after the start, so the test waits for it before
        // reading its action text.
        TestApps.settle(() -> card(home, "Update available") != null);
        TextView action = card(home, "Update available").findViewById(R.id.subtitleView);
        assertEquals("Download the update", action.getText().toString());
        action.performClick();
        // No store on this device: the download link opens in the browser.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The link is opened as a plain view intent on its address.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://downloads.example/releases", started.getDataString());
    }

    @Test
    public void theChangelogCardsShowInOrderAndAcceptingOneShowsTheNext() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        // An installation that last saw version 440, as the start finds it.
        home.components.preferences.edit().putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 440).apply();
        home.components.launcherPromptManager.showPendingChangelog();
        String first = home.getString(R.string.changelog_450_title);
        String next = home.getString(R.string.changelog_460_title);
        TestApps.settle(() -> card(home, first) != null);
        // Only one changelog card shows at a time.
        assertNull(card(home, next));
        card(home, first).findViewById(R.id.subtitleView).performClick();
        // Accepting stores that card's version, 450, so the next pending entry, 460, takes its
        // place and the 450 card leaves.
        assertEquals(450, home.components.preferences.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 0));
        TestApps.settle(() -> card(home, next) != null);
        assertNull(card(home, first));
    }

    @Test
    public void theOnboardingBundleCardWritesTheFlagsSoTheNextCardsAppearAndACardsActionDismissesIt() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        String bundle = home.getString(R.string.onboarding_bundle_title);
        TestApps.settle(() -> card(home, bundle) != null);
        // Accepting the bundle card writes the onboarding flags, which make the step cards appear
        // and the bundle card leave.
        card(home, bundle).findViewById(R.id.subtitleView).performClick();
        String hideApps = home.getString(R.string.onboarding_hide_apps_title);
        TestApps.settle(() -> card(home, hideApps) != null);
        assertNull(card(home, bundle));
        // Several step cards show at once, unlike the changelog cards.
        assertNotNull(card(home, home.getString(R.string.onboarding_left_alphabet_title)));
        // The notification step's action dismisses its card.
        String dots = home.getString(R.string.onboarding_notification_dots_title);
        card(home, dots).findViewById(R.id.subtitleView).performClick();
        TestApps.settle(() -> card(home, dots) == null);
        assertNull(card(home, dots));
        // The bundle (64) is done, its three steps (8, 16, 32) are pending again.
        assertEquals(960L, home.components.preferences.getLong("dralalio.launcher.key.ONBOARDING_FLAGS", 0));
    }

    @Test
    public void typedRateAsksEvenWhenAskedBeforeOtherwiseTheRatingIsAskedOnce() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        type(home, "/rate");
        assertEquals(home.getString(R.string.rate_app), ((TextView) home.container.findViewById(R.id.title)).getText().toString());
        home.container.findViewById(R.id.positiveButton).performClick();
        // The positive button opens the store through a market-scheme link.
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
        // Dismissed so the checks that follow start with no dialog shown.
        home.components.dialogManager.dismiss(true);
        // Asked once: a request the code makes itself is not shown again, a typed one is.
        home.components.ratingManager.showRatingDialog(null, false);
        // No dialog for the request the code makes itself, while the typed command below still
        // opens one.
        assertFalse(home.components.dialogManager.isDialogShown());
        type(home, "/rate");
        assertTrue(home.components.dialogManager.isDialogShown());
    }

    @Test
    public void typedOnboardingShowsThePromptThatBackDoesNotCloseAndItsActionLeadsToTheBundleCard() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        String bundle = home.getString(R.string.onboarding_bundle_title);
        TestApps.settle(() -> card(home, bundle) != null);
        // Finishes the bundle card first, so the prompt's action can be seen bringing it back.
        card(home, bundle).findViewById(R.id.subtitleView).performClick();
        TestApps.settle(() -> card(home, bundle) == null);
        type(home, "/onboarding");
        TextView title = home.container.findViewById(R.id.title);
        assertEquals(home.getString(R.string.onboarding_prompt_title), title.getText().toString());
        // Back must leave the prompt open; only its positive button closes it and empties the
        // container.
        home.onBackPressed();
        assertTrue(home.components.dialogManager.isDialogShown());
        home.container.findViewById(R.id.positiveButton).performClick();
        assertFalse(home.components.dialogManager.isDialogShown());
        assertNull(home.container.findViewById(R.id.title));
        TestApps.settle(() -> card(home, bundle) != null);
    }

    @Test
    public void theIconPickerShowsAsAGridOfIconsAndBackShowsTheHomeListAgain() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        ActionHost host = home.components;
        // Waits until the app repository holds the one installed app, which the picker item below
        // is built for.
        TestApps.settle(() -> host.appRepository.getChildren().size() == 1);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        card(home, "Mail"); // lays the list out, so a grid manager is installed at once
        // Opens the picker over that app's icon from the pack; idling lets the navigator swap in
        // the grid layout manager.
        host.navigator.openPage(new IconPickerItem(host, new IconSource(app, "com.example.pack"), host.appRepository.getChildren().get(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getLayoutManager() instanceof HomeIconPackGridLayoutManager);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back restores the home list, whose layout manager is no longer the grid one.
        assertFalse(list.getLayoutManager() instanceof HomeIconPackGridLayoutManager);
    }

    @Test
    public void thePaywallFirstShowsTheSplashWithItsCautionForThreeSeconds() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        // The offer is shown anchored to the list; its positive button starts the paywall, which
        // is built by hand from the recorded intent.
        home.components.dialogHost.showAt(home.findViewById(R.id.recyclerView));
        home.container.findViewById(R.id.positiveButton).performClick();
        HostActivity paywall = Robolectric.buildActivity(HostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView caution = paywall.findViewById(R.id.text);
        assertEquals(paywall.getString(R.string.splash_caution), caution.getText().toString());
        // At first only the splash shows, with its caution text and a progress view.
        assertTrue(caution.isShown() && paywall.findViewById(R.id.progress).isShown());
        // Advancing the clock three seconds ends the splash, and its caution view is removed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(paywall.findViewById(R.id.text));
    }
}
