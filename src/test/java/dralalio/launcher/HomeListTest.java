/*
 * Installs fake apps with TestApps, starts the home activity and reads the adapter's rows to check
 * order, launching and fast scroll jumps. start() polls until the adapter holds one app row per
 * label, and appRows() reduces the adapter items to app titles. Tests that change a setting write
 * a boolean into the default shared preferences before start(), so the value is in place when the
 * home screen loads. The fixed screen qualifier gives the list and scrollbar a known size.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.launcher.ActionTarget;
import app.launcher.AppInfoActionItem;
import app.launcher.BaseItem;
import app.launcher.DiffBuilder;
import app.launcher.ScrollbarController;
import dralalio.launcher.scrollbar.ScrollbarView;
import dralalio.launcher.ui.HomeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home list: installed apps in their order, launched by a tap, reached through the fast scrollbar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeListTest {
    /**
     * Used both to install fake apps and read preferences and to capture the activities the
     * launcher starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity start(String... labels) {
        HomeActivity home = TestApps.startHome(app, labels);
        // Rows fill in after the activity starts, so this waits for exactly one app row per label
        // before any test looks at the order.
        TestApps.settle(() -> appRows(home).size() == labels.length);
        return home;
    }

    /**
     * Only BaseItem rows wrapping an AppInfoActionItem count, so section headers and other rows
     * are skipped and an index here is not an adapter position.
     */
    private static List<String> appRows(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        for (ActionTarget row : home.components.navigator.homeAdapter.items) {
            if (row instanceof BaseItem && ((BaseItem) row).item instanceof AppInfoActionItem) {
                titles.add(((BaseItem) row).item.title);
            }
        }
        return titles;
    }

    /**
     * A missing row fails with the title named instead of a null pointer at the click.
     */
    private static View rowShowing(RecyclerView list, String title) {
        View row = TestApps.rowShowing(list, title);
        if (row == null) {
            throw new AssertionError("no row shows " + title);
        }
        return row;
    }

    @Test
    public void installedAppsAreListedBySectionThenName() {
        HomeActivity home = start("Notes", "Maps", "camera", "Mail");
        // Ordering ignores case: camera comes first, then Mail before Maps because i sorts before
        // p, then Notes.
        assertEquals(Arrays.asList("camera", "Mail", "Maps", "Notes"), appRows(home));
    }

    @Test
    public void aTapStartsTheAppAndCountsTowardItsPlace() {
        HomeActivity home = start("Mail", "Maps");
        rowShowing(home.findViewById(R.id.recyclerView), "Maps").performClick();
        // With smart sort on, the launch counts toward Maps' place, so the test waits for Maps to
        // move to the top.
        TestApps.settle(() -> appRows(home).get(0).equals("Maps"));
        // The click must have started the fake app's main activity, whose component TestApps
        // builds from the package name.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.MainActivity"), started.getComponent());
        assertEquals(Arrays.asList("Maps", "Mail"), appRows(home));
    }

    @Test
    public void aTapStartsTheAppWhenNonAdaptiveIconsAreNotReshaped() {
        // The package name plus _preferences is the default shared preferences file, and commit()
        // writes synchronously, so the home screen reads the setting when it starts.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("dralalio.launcher.key.RESHAPE_NON_ADAPTIVE_ICONS", false).commit();
        HomeActivity home = start("Mail", "Maps");
        rowShowing(home.findViewById(R.id.recyclerView), "Maps").performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.MainActivity"), started.getComponent());
    }

    @Test
    public void theAlphabeticalSettingKeepsTheNameOrderAfterALaunch() {
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("dralalio.launcher.key.SMART_SORT", false).commit();
        HomeActivity home = start("Mail", "Maps");
        List<?> before = home.components.navigator.homeAdapter.items;
        rowShowing(home.findViewById(R.id.recyclerView), "Maps").performClick();
        // Waiting for a new items list shows the launch did refresh the adapter, and the
        // assertions that follow check that the refresh kept alphabetical order.
        TestApps.settle(() -> home.components.navigator.homeAdapter.items != before);
        assertTrue(home.components.navigator.homeAdapter.items != before);
        assertEquals(Arrays.asList("Mail", "Maps"), appRows(home));
    }

    @Test
    public void theFastScrollbarShowsTheSectionsAndJumpsToTheTouchedOne() {
        // Eighteen apps with the distinct initials A to R, so each letter can form its own
        // section.
        HomeActivity home = start("Alarm", "Books", "Camera", "Drive", "Email", "Files", "Gallery", "Health",
                "Images", "Journal", "Keep", "Lens", "Maps", "News", "Office", "Photos", "Quotes", "Radio");
        ScrollbarView bar = home.findViewById(R.id.scrollbar);
        ScrollbarController scrollbar = bar.scrollbar;
        List<String> labels = new ArrayList<>();
        for (DiffBuilder.Section section : scrollbar.sections) {
            labels.add(section.group.getLabel().toString());
        }
        // The message prints the actual labels when the check fails.
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("A", "H", "R")));
        int index = labels.indexOf("H");
        // This aims at the middle of H's entry; if the labels are A to R in order, H has index 7
        // and y is the track top plus 7.5 entry heights.
        float y = scrollbar.trackRect.top + (index + 0.5f) * scrollbar.entryHeight;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap in the middle of the bar's width.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        RecyclerView list = home.findViewById(R.id.recyclerView);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // A section's position is the adapter position of its first row, which is where the jump
        // should land.
        int target = scrollbar.sections.get(index).position;
        TestApps.settle(() -> layout.findFirstVisibleItemPosition() == target);
        int first = layout.findFirstVisibleItemPosition();
        assertEquals(target, first);
        // Health is the only H app, so it must be the first visible row after the jump.
        assertEquals("Health", ((BaseItem) home.components.navigator.homeAdapter.items.get(first)).item.title);
    }
}
