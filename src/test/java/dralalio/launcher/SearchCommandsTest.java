/*
 * Drives the home screen's search bar as a user would, under a French, 360 by 640 dp
 * configuration. Typed text filters the app results, the search action key opens the first match
 * or runs a slash command, and an unknown command starts nothing. The helpers open the search
 * before setting text, then lay out the result list and fire the action key. Results are read from
 * the search manager's decorations and the action's work runs on the main looper, so each step
 * settles before asserting.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.launcher.AppResult;
import app.launcher.ResultItem;
import dralalio.launcher.ui.HomeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The search bar: typing filters the apps, the action key opens the first match or runs a typed command. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-w360dp-h640dp-xhdpi")
public class SearchCommandsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps only app rows, in their shown order, as titles; other result kinds are skipped so the
     * counts reflect apps alone.
     */
    private static List<String> results(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        for (ResultItem item : home.components.searchManager.decorations.items) {
            if (item instanceof AppResult) {
                titles.add(((AppResult) item).item.title.toString());
            }
        }
        return titles;
    }

    private static EditText typeInSearch(HomeActivity home, String text) {
        // Opening comes first so the search input is shown and wired before its text changes.
        home.components.searchManager.open();
        EditText field = home.findViewById(R.id.searchInput);
        field.setText(text);
        return field;
    }

    private static void pressActionKey(HomeActivity home, EditText field) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The list is measured and laid out at 720 by 1280 px, which is 360 by 640 dp at xhdpi's
        // two pixels per dp, so its rows are bound before the action runs.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling the main looper runs whatever the action posted, so a started activity or a
        // recreation is visible when the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingFiltersTheAppsAndTheActionKeyOpensTheFirstMatch() {
        HomeActivity home = TestApps.startHome(app, "Mail", "Maps", "Notes");
        TestApps.settle(() -> home.components.appRepository.getChildren().size() == 3);
        EditText field = typeInSearch(home, "ma");
        // "ma" matches Mail and Maps but not Notes; the filtering is asynchronous, hence the wait.
        TestApps.settle(() -> results(home).size() == 2);
        assertEquals(Arrays.asList("Mail", "Maps"), results(home));
        pressActionKey(home, field);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void anUnknownCommandOpensNothing() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        TestApps.settle(() -> home.components.appRepository.getChildren().size() == 1);
        EditText field = typeInSearch(home, "m");
        TestApps.settle(() -> results(home).size() == 1);
        // The text is "m" first, so one app shows; it is then replaced by the command, and the
        // wait for an empty list shows that the command text matches no app.
        field.setText("/nosuchcommand");
        TestApps.settle(() -> results(home).isEmpty());
        pressActionKey(home, field);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void typedLocaleenStaysAppliedWhenTheHomeScreenIsRecreated() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        pressActionKey(home, typeInSearch(home, "/localeen"));
        // The command recreates the activity, so the controller's current activity changes;
        // waiting for that is how the test knows the command ran.
        TestApps.settle(() -> controller.get() != home);
        // Although the configuration asks for French, the recreated screen's first locale is US
        // English.
        assertEquals(Locale.US, controller.get().getResources().getConfiguration().getLocales().get(0));
    }
}
