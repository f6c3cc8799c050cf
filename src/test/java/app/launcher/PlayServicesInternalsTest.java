/*
 * Checks the launcher's Play services glue without any device service. Two safe-parcelable classes
 * are written to and read back from Parcels. A connection-result runnable is driven with a fake
 * broker and a recording entry. A client factory and two binder interfaces are exercised through
 * dynamic proxies. In the broker test the holder is wired by hand to the manager, to a key that
 * exists in its entries map and to the broker, so one runnable can route a result either way.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesInternalsTest {
    /**
     * Serialises the value and rewinds the parcel to position 0, the state a CREATOR expects to
     * read from.
     */
    static Parcel written(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void safeParcelablesRoundTrip() {
        // A status of 0 must read as success, and the result code and the intent's action must
        // survive writeToParcel and CREATOR. A status of 3 with no intent must not read as
        // success.
        ActivityResultData read = ActivityResultData.CREATOR.createFromParcel(written(new ActivityResultData(7, 0, new Intent("go"))));
        assertEquals(7, read.resultCode);
        assertEquals("go", read.data.getAction());
        assertTrue(read.getStatus().isSuccess());
        assertFalse(new ActivityResultData(7, 3, null).getStatus().isSuccess());

        // Builds the parcel by hand so the creator is tested against the wire layout instead of
        // the class's own writer. The layout is a header, int field 1, string field 2 and a long
        // in field 9. No assertion reads field 9, but the creator must get past it within the
        // header's length and still return.
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 4);
        SafeParcelWriter.writeString(parcel, 2, "dark", false);
        SafeParcelWriter.writeLong(parcel, 9, 1L);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        SettingsValue value = (SettingsValue) new SettingsValueCreator().createFromParcel(parcel);
        assertEquals(4, value.version);
        assertEquals("dark", value.value);
    }

    @Test
    public void connectionResultGoesToTheBrokerOrTheClient() {
        List<Object> delivered = new ArrayList<>();
        ApiConnectionManager manager = new ApiConnectionManager();
        // Results that do not go to the broker are looked up under the holder's key. This entry
        // records whichever result reaches it.
        manager.entries.put("key", (result, callback) -> delivered.add(result));
        ApiConnectionManager.ConnectionHolder holder = new ApiConnectionManager.ConnectionHolder();
        holder.outer = manager;
        holder.key = "key";
        holder.broker = new ServiceClient.Broker() {
            @Override public boolean isBinderAlive() { return false; }
            @Override public void deliverResult(IAccountAccessor accessor, Object callback) { delivered.add(callback); }
            @Override public Object connectionCallback() { return "callback"; }
            @Override public void log(String message) {}
        };
        // A successful ConnectionResult (code 0) goes to the broker. deliverResult receives the
        // broker's connectionCallback value, and the holder is marked requested.
        new ServiceFetchRunnable(holder, new ConnectionResult(0)).run();
        assertEquals("callback", delivered.get(0));
        assertTrue(holder.requested);
        // A failing code skips the broker and reaches the "key" entry as the very same
        // ConnectionResult object.
        ConnectionResult failed = new ConnectionResult(8);
        new ServiceFetchRunnable(holder, failed).run();
        assertSame(failed, delivered.get(1));
    }

    @Test
    public void clientsAndBinderInterfaces() throws Exception {
        // Every optional argument is null, and the factory must still build a LocationClient named
        // locationServices.
        LocationClient client = (LocationClient) new LocationServicesFactory().createClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), null, null, null, null);
        assertEquals("locationServices", client.name);
        BinderStub stub = new BinderStub();
        // The stub acts as its own binder.
        assertSame(stub, stub.asBinder());
        RemoteStateService service = (RemoteStateService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RemoteStateService.class}, (p, m, a) -> m.getName().equals("isReady") ? true : null);
        assertTrue(service.isReady());
        assertNull(service.openSession(new SessionRequest()));
    }
}
