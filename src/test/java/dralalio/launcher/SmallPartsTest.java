/*
 * Checks small runtime pieces that need the Android environment but no screen. It covers the lazy
 * suppliers, callback singletons, the time source and the thread factory. It also checks the help
 * link's browser intent and its toast when no browser exists, and the lock screen accessibility
 * service's declaration and static connected instance. The minute tick must reach the clock's
 * listeners, and the network monitor's wait must end once a network with internet capability
 * becomes available. System state such as started activities, toasts and network callbacks is read
 * from Robolectric's shadows.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;
import app.launcher.AtomicBooleanSupplier;
import app.launcher.ClockProvider;
import app.launcher.IndiaHelpClickListener;
import app.launcher.NetworkMonitor;
import app.launcher.SystemTimeSource;
import app.launcher.TickListener;
import app.launcher.UpdateListenerThreadFactory;
import app.launcher.ViewCallback;
import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.lock_screen.LockScreenService;
import dralalio.launcher.model.OnStopFunction;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void runtimePiecesDoTheirJobs() {
        // Each lazy gets its own AtomicBoolean from the same supplier, so setting one must leave
        // the other false.
        Lazy<AtomicBoolean> first = LazyKt.lazy(AtomicBooleanSupplier.INSTANCE);
        Lazy<AtomicBoolean> second = LazyKt.lazy(AtomicBooleanSupplier.INSTANCE);
        first.getValue().set(true);
        assertFalse(second.getValue().get());
        assertNotSame(first.getValue(), second.getValue());
        // The callback takes five arguments, here all null, and returns Unit.
        assertSame(Unit.INSTANCE, ViewCallback.INSTANCE.invoke(null, null, null, null, null));
        assertEquals("onStop", OnStopFunction.INSTANCE.getName());
        // now must fall between two wall-clock readings taken around it, which shows the source
        // counts milliseconds on the currentTimeMillis scale.
        long before = System.currentTimeMillis();
        long now = SystemTimeSource.INSTANCE.now();
        assertTrue(now >= before && now <= System.currentTimeMillis());
        // Threads made by the factory carry a fixed name, whatever runnable they are given.
        assertEquals("UpdateListenerExecutor", UpdateListenerThreadFactory.INSTANCE.newThread(() -> { }).getName());
    }

    @Test
    public void helpLinkOpensInTheBrowserOrSaysThereIsNone() {
        TextView link = new TextView(app);
        new IndiaHelpClickListener(link).onClick(link);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://help.app.example/article/117-pro-subscription-in-india", opened.getDataString());
        // The help page opens in a new task, which Android requires when an activity is started
        // from a non-activity context.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // checkActivities(true) makes the shadow refuse intents that nothing resolves, so the
        // second click takes the fallback path and shows the toast.
        shadowOf(app).checkActivities(true);
        new IndiaHelpClickListener(link).onClick(link);
        assertEquals(app.getString(R.string.cant_resolve_browser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockScreenServiceIsAnAccessibilityServiceKnownWhileConnected() {
        Intent bind = new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName());
        // The service must be declared for the accessibility action and guarded by
        // BIND_ACCESSIBILITY_SERVICE, so only the system can bind it.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        assertEquals(LockScreenService.class.getName(), services.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, services.get(0).serviceInfo.permission);
        LockScreenService service = Robolectric.setupService(LockScreenService.class);
        // connectedService is static: connecting sets it to this instance and unbinding clears it
        // back to null.
        service.onServiceConnected();
        assertSame(service, LockScreenService.connectedService);
        service.onUnbind(bind);
        assertNull(LockScreenService.connectedService);
    }

    @Test
    public void theMinuteTickReachesTheClocksListeners() {
        ClockProvider clock = ((LauncherApplication) app).components.clockSource();
        // One slot is filled by a raw entry in listeners and one by a TickListener added through
        // addTickListener; both must receive the same time.
        long[] told = new long[2];
        clock.listeners.add(time -> told[0] = time);
        clock.addTickListener(new TickListener() {
            @Override
            public void onTick(long now) {
                told[1] = now;
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling the main looper delivers the broadcast to the registered receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told[0] > 0);
        // Equal values show that a single tick handed one time to both listeners.
        assertEquals(told[0], told[1]);
    }

    @Test
    public void waitingForTheNetworkEndsWhenItComesUp() {
        NetworkMonitor monitor = ((LauncherApplication) app).components.connectivity;
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(manager);
        Network network = manager.getActiveNetwork();
        // Empty capabilities mean the network exists but lacks internet, so the monitor reports
        // offline.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadow.setNetworkCapabilities(network, capabilities);
        assertFalse(monitor.isOnline());
        // The unconfined dispatcher runs the coroutine at once on this thread until it suspends,
        // so the wait has started and is suspended when launch returns.
        Job wait = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT,
                (scope, continuation) -> monitor.waitForConnection(continuation));
        assertFalse(wait.isCompleted());
        // The capability is added before the callbacks fire, so the monitor sees internet when it
        // is notified.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The callbacks are copied first because they unregister when called, which the last
        // assertion checks; iterating the live list would change it mid-loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadow.getNetworkCallbacks())) {
            callback.onAvailable(network);
        }
        assertTrue(monitor.isOnline());
        assertTrue(wait.isCompleted());
        assertTrue(shadow.getNetworkCallbacks().isEmpty());
    }
}
