/*
 * Tests app-measurement glue under Robolectric: initializing without the measurement module, tasks
 * forwarding to the service proxy, starting the measurement service, queuing remote queries, a
 * flag and a Parcelable round trip. Results are read from Robolectric's log, its record of started
 * services and stub implementations that record their calls.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamite.DynamiteModule;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeasurementInternalsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initializerLogsAMissingServiceAndTasksReachTheService() {
        AnalyticsHost host = new AnalyticsHost();
        // The measurement module cannot load here. run must leave proxy null and log exactly one
        // entry, under "AnalyticsHost", carrying the DynamiteModule.LoadingException.
        new AppMeasurementInitializer(host, "pkg", "app", app, new Bundle()).run();
        assertNull(host.proxy);
        assertEquals(1, ShadowLog.getLogsForTag("AnalyticsHost").size());
        assertTrue(ShadowLog.getLogsForTag("AnalyticsHost").get(0).throwable instanceof DynamiteModule.LoadingException);

        List<Object> cleared = new ArrayList<>();
        // Records the three arguments in order so the task's forwarding can be checked.
        host.proxy = new MeasurementProxy() {
            @Override public void initialize(IObjectWrapper context, InitParams params, long timestamp) {}
            @Override public void clearConditionalUserProperty(String name, String origin, Bundle params) {
                cleared.add(name);
                cleared.add(origin);
                cleared.add(params);
            }
        };
        Bundle params = new Bundle();
        new ClearUserPropertyTask(host, "name", "origin", params).run();
        // The name, origin and the same Bundle must arrive in this order, untouched.
        assertEquals(List.of("name", "origin", params), cleared);

        MeasurementHost measurementHost = new MeasurementHost();
        measurementHost.context = app;
        new MeasurementServiceStarter(measurementHost).run();
        // Robolectric records started services. The next one must target the measurement service
        // class.
        assertEquals("com.google.android.gms.measurement.AppMeasurementService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void queriesFlagsAndSnapshots() {
        List<RemoteQueryTask> queued = new ArrayList<>();
        ClientOwner owner = new ClientOwner();
        // The stub queues tasks instead of sending them, and its checks do nothing, so the
        // runnable can run outside a real client.
        owner.runtime = () -> new ServiceClient() {
            @Override public void checkThread() {}
            @Override public void checkInitialized() {}
            @Override public RequestInfo getRequestInfo(boolean forceNew) { return new RequestInfo(); }
            @Override public void runOrQueue(RemoteQueryTask task) { queued.add(task); }
        };
        AtomicReference<Object> result = new AtomicReference<>();
        new ResultCallbackRunnable(owner, result, "label", "detail").run();
        assertEquals(1, queued.size());
        // Exactly one task is queued, and it carries the caller's own AtomicReference for the
        // result.
        assertSame(result, queued.get(0).resultRef);
        assertFalse(SingletonSupplier.isEnabled());

        Parcel parcel = Parcel.obtain();
        new ParcelableSnapshot("key", "label", null, 5L, true, "tag", null, 6L, null, 7L, null).writeToParcel(parcel, 0);
        // Rewind before reading; otherwise createFromParcel would start at the end of the written
        // data.
        parcel.setDataPosition(0);
        ParcelableSnapshot read = ParcelableSnapshot.CREATOR.createFromParcel(parcel);
        // The round trip keeps the key, tag, end time 7 and enabled flag.
        assertEquals("key", read.key);
        assertEquals("tag", read.tag);
        assertEquals(7L, read.endTime);
        assertTrue(read.enabled);
    }
}
