// Stand-in for the Play services measurement SDK (not served here): turns the measurement
// service's binder into its interface; a binder from another process is not understood here.
package app.launcher;

import android.os.IBinder;
import android.os.IInterface;

public final class ServiceStub {
    public static final String DESCRIPTOR = "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService";

    public static MeasurementProxy asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // Remote binders give null, unlike AIDL stubs, which return proxies.
        return local instanceof MeasurementProxy ? (MeasurementProxy) local : null;
    }
}
