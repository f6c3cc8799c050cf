/*
 * Robolectric tests of the double tap on the home list's free space. With the lock action
 * preference on and `LockScreenService` connected, the tap must perform
 * `GLOBAL_ACTION_LOCK_SCREEN`. With it on but no service, the accessibility settings open, and
 * with it off nothing happens. The service reaches the launcher through the static
 * `LockScreenService.connectedService`, which the `After` method clears so the next test starts
 * unconnected.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import dralalio.launcher.lock_screen.LockScreenService;
import dralalio.launcher.ui.HomeActivity;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A double tap on the home list's free space runs the lock-screen action. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void disconnect() {
        LockScreenService.connectedService = null;
    }

    private static void doubleTap(View list) {
        long start = SystemClock.uptimeMillis();
        // Horizontally centred and 5 px above the list's bottom edge, below the single Mail row.
        float x = list.getWidth() / 2f, y = list.getHeight() - 5f;
        // Two taps, at `start` and `start + 150` ms, each held 50 ms. Both fall within the
        // platform's double-tap timeout, so a gesture detector sees one double tap.
        for (long at : new long[] {start, start + 150}) {
            list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private HomeActivity homeWithLockAction() {
        HomeActivity home = TestApps.startHome(app, "Mail");
        // `commit` writes synchronously, so the key is set before the tap reads it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", true).commit();
        return home;
    }

    @Test
    public void withTheServiceConnectedADoubleTapLocksTheScreen() {
        HomeActivity home = homeWithLockAction();
        LockScreenService service = Robolectric.setupService(LockScreenService.class);
        service.onServiceConnected();
        doubleTap(home.findViewById(R.id.recyclerView));
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void withoutTheServiceTheAccessibilitySettingsOpen() {
        HomeActivity home = homeWithLockAction();
        doubleTap(home.findViewById(R.id.recyclerView));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withTheActionOffADoubleTapDoesNothing() {
        // No preference is written here, so the lock action keeps its default, which the test
        // expects to be off.
        HomeActivity home = TestApps.startHome(app, "Mail");
        LockScreenService service = Robolectric.setupService(LockScreenService.class);
        service.onServiceConnected();
        doubleTap(home.findViewById(R.id.recyclerView));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }
}
