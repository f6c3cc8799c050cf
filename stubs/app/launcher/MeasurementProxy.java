// Stand-in for the Play services measurement SDK (not served here): the measurement
// service's remote interface.
package app.launcher;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface MeasurementProxy {
    void initialize(IObjectWrapper context, InitParams params, long timestamp) throws RemoteException;

    void clearConditionalUserProperty(String name, String origin, Bundle params);
}
