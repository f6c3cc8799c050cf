package dralalio.launcher;

import static org.junit.Assert.assertEquals;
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
import dralalio.launcher.ui.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The prompt cards on the visible home list: each card shows, its action works, dismissing removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromptsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The card row whose title is the given text, among the rows the list shows; null when none. */
    static View card(HomeActivity home, String title) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.titleView);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types the command in the search field and presses the action key, as a user does. */
    static void type(HomeActivity home, String command) {
        home.components.searchManager.open();
        EditText field = home.findViewById(R.id.searchInput);
        field.setText(command);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whileAnotherHomeAppIsTheDefaultTheSetDefaultCardShowsUntilSuppressed() {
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
        assertTrue(System.currentTimeMillis() - firstStart < 60_000);
        String title = home.getString(R.string.dialog_action_restart_app_title);
        TestApps.settle(() -> card(home, title) != null);
        card(home, title).findViewById(R.id.subtitleView).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        type(home, "/suppresssetlauncherprompt");
        TestApps.settle(() -> card(home, title) == null);
        assertNull(card(home, title));
    }

    @Test
    public void theUpdateCardShowsAndItsActionOpensTheDownloadLink() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        TestApps.settle(() -> card(home, "Update available") != null);
        TextView action = card(home, "Update available").findViewById(R.id.subtitleView);
        assertEquals("Download the update", action.getText().toString());
        action.performClick();
        // No store on this device: the download link opens in the browser.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://downloads.example/releases", started.getDataString());
    }
}
