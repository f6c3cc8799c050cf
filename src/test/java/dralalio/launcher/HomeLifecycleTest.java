/*
 * Drives the home activity through its lifecycle under Robolectric and records what the launcher's
 * shared listeners and status bar host report. Each test registers tick listeners, posted tasks or
 * result listeners on objects reached through the app field. It then builds the activity with
 * home() and moves it through lifecycle steps with the controller. The listeners append to heard,
 * and the test compares that list with the order of events it expects.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import app.launcher.StatusBarHost;
import app.launcher.TickListener;
import dralalio.launcher.core.LauncherApplication;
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

@RunWith(RobolectricTestRunner.class)
public class HomeLifecycleTest {
    /**
     * The cast requires the test application to be a LauncherApplication, and it runs when JUnit
     * builds each test instance, before any activity exists.
     */
    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a fresh instance per test method, so heard starts empty in each test and is
     * shared by the anonymous listeners and every Taker.
     */
    private final List<String> heard = new ArrayList<>();

    private ActivityController<HomeActivity> home() {
        // This only builds the controller, so callers choose which lifecycle steps to run; the
        // MAIN plus HOME intent is the one a home screen is started with.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void tickListenersHearTheHomeScreenResumeAndStop() {
        long before = System.currentTimeMillis();
        // This listener removes itself while a tick is being dispatched, so it is heard exactly
        // once and the second listener must still get that same tick.
        app.callbacks.listeners.add(new TickListener() {
            @Override
            public void onTick(long now) {
                heard.add("once");
                app.callbacks.listeners.remove(this);
            }
        });
        app.callbacks.listeners.add(new TickListener() {
            @Override
            public void onTick(long now) {
                // before is taken ahead of setup(), so any tick stamped with the current time
                // records "tick".
                heard.add(now >= before ? "tick" : "old tick");
            }

            @Override
            public void onStop() {
                heard.add("stop");
            }
        });
        ActivityController<HomeActivity> home = home().setup();
        // setup() resumes and adds "once" and "tick", stopping adds "stop", and the second resume
        // adds only "tick" because the first listener is gone.
        home.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("once", "tick", "stop", "tick"), heard);
    }

    @Test
    public void activityTasksWaitForAResumedActivity() {
        List<Activity> ran = new ArrayList<>();
        // With no resumed activity the task must wait in the queue; it runs on setup() with the
        // new activity, and a task posted after pause() stays queued, so ran keeps one entry.
        app.components.statusBarHost.dispatcher.post(activity -> ran.add(activity.get()));
        assertTrue(ran.isEmpty());
        ActivityController<HomeActivity> home = home().setup();
        assertEquals(Arrays.asList(home.get()), ran);
        home.pause();
        app.components.statusBarHost.dispatcher.post(activity -> ran.add(activity.get()));
        assertEquals(1, ran.size());
    }

    @Test
    public void activityResultsGoToTheListenersUntilOneTakesThem() {
        // a declines, b takes the result, and c is never asked, which gives "a 7" and "b 7".
        app.components.statusBarHost.listeners.addAll(Arrays.asList(new Taker("a", false), new Taker("b", true), new Taker("c", true)));
        HomeActivity home = home().setup().get();
        Intent request = new Intent("dralalio.launcher.test.PICK");
        home.startActivityForResult(request, 7);
        // The shadow matches the pending request by its intent and delivers its request code 7 to
        // the activity's result handling.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("a 7", "b 7"), heard);
    }

    @Test
    @Config(qualifiers = "night")
    public void homeScreenIsDarkInNightMode() {
        HomeActivity home = home().setup().get();
        TypedValue light = new TypedValue();
        home.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
        // A boolean attribute resolves to data 0 when false, so 0 means the night qualifier picked
        // a dark theme.
        assertEquals(0, light.data);
    }

    /**
     * Records its name and request code for each result and returns takes to stop or continue the
     * chain; permission results always return false.
     */
    private final class Taker implements StatusBarHost.Listener {
        private final String name;
        private final boolean takes;

        Taker(String name, boolean takes) {
            this.name = name;
            this.takes = takes;
        }

        @Override
        public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            heard.add(name + " " + requestCode);
            return takes;
        }

        @Override
        public boolean onPermissionResult(Activity activity, int requestCode, String permission, boolean granted) {
            return false;
        }
    }
}
