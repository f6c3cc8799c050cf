// Stand-in for the Play services measurement SDK (not served here): a query sent to the
// measurement service, whose answer lands in resultRef.
package app.launcher;

import java.util.concurrent.atomic.AtomicReference;

public class RemoteQueryTask {
    public final ServiceClient client;
    public final AtomicReference resultRef;
    public final Object appId;
    public final String label;
    public final String detail;
    public final RequestInfo requestInfo;

    public RemoteQueryTask(ServiceClient client, AtomicReference resultRef, Object appId, String label, String detail, RequestInfo requestInfo) {
        this.client = client;
        this.resultRef = resultRef;
        this.appId = appId;
        this.label = label;
        this.detail = detail;
        this.requestInfo = requestInfo;
    }
}
