/*
 * Maps connection keys to the clients that receive a connection result, and holds the fields of
 * each connection while it is pending.
 */
package app.launcher;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.HashMap;
import java.util.Map;

/**
 * The API clients of a Play services connection, by key, and the state of a pending connection
 * (Play services keeps its own manager internal).
 */
public class ApiConnectionManager {
    public final Map<Object, ApiClient> entries = new HashMap<>();

    public interface ApiClient {
        void deliverResult(ConnectionResult result, Object callback);
    }

    /**
     * One connection in progress: its key in the manager, whether it was requested, and the
     * callbacks kept for delivery.
     */
    public static class ConnectionHolder {
        public ApiConnectionManager outer;
        public Object key;
        public boolean requested;
        public ServiceClient.Broker broker;
        public IAccountAccessor pendingCallback;
        public Object deliverCallback;
    }
}
