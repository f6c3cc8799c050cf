// Stand-in for the Play services measurement SDK (not served here): the client of the
// measurement service, and the broker that hands it the remote service.
package app.launcher;

import com.google.android.gms.common.internal.IAccountAccessor;

public interface ServiceClient {
    void checkThread();

    void checkInitialized();

    RequestInfo getRequestInfo(boolean forceNew);

    void runOrQueue(RemoteQueryTask task);

    interface Broker {
        boolean isBinderAlive();

        void deliverResult(IAccountAccessor accessor, Object callback);

        Object connectionCallback();

        void log(String message);
    }
}
