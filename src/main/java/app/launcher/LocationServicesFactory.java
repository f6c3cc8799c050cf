/*
 * Client factory for the location services API: it builds a LocationClient on the given looper
 * with the supplied callbacks and client settings under the name locationServices.
 */
package app.launcher;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

public final class LocationServicesFactory extends GoogleApi.ClientFactory {
    @Override
    public final GoogleApi.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                                               ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The options must be NoOptions or the cast throws ClassCastException; they are not passed
        // on, since the API takes no options.
        Api.ApiOptions.NoOptions impl = (Api.ApiOptions.NoOptions) options;
        return new LocationClient(context, looper, connectionCallbacks, connectionFailedListener, "locationServices", clientSettings);
    }
}
