/*
 * Nests the two types a Play services API needs: Client, a marker type with no members, and
 * ClientFactory, whose createClient builds a Client from the context, looper, client settings,
 * options, connection callbacks and failure listener.
 */
package app.launcher;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * A Play services API: the factory that builds its client for a connection.
 */
public final class GoogleApi {
    public interface Client {
    }

    public abstract static class ClientFactory {
        public abstract Client createClient(Context context, Looper looper, ClientSettings settings, Object options,
                                            ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener);
    }
}
