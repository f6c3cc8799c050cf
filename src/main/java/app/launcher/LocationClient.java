/*
 * Stores, unchanged, the context, looper, connection callbacks, failure listener, name and client
 * settings it is built with, as a GoogleApi client.
 */
package app.launcher;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * The client of the location API, named after the service it binds.
 */
public class LocationClient implements GoogleApi.Client {
    public final Context context;
    public final Looper looper;
    public final ConnectionCallbacks callbacks;
    public final OnConnectionFailedListener failedListener;
    public final String name;
    public final ClientSettings settings;

    public LocationClient(Context context, Looper looper, ConnectionCallbacks callbacks,
                          OnConnectionFailedListener failedListener, String name, ClientSettings settings) {
        // Every argument is kept as given; nothing is checked or connected here.
        this.context = context;
        this.looper = looper;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
        this.name = name;
        this.settings = settings;
    }
}
