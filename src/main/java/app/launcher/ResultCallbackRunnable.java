/*
 * Runnable that gets the service client from the owner's runtime, checks the thread and
 * initialization, and then runs or queues a RemoteQueryTask. The task carries the shared
 * AtomicReference plus the label and detail strings, so it can reach the reference that the caller
 * holds.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicReference;

public final class ResultCallbackRunnable implements Runnable {
    public final ClientOwner owner;
    public final AtomicReference resultRef;
    public final String label;
    public final String detail;

    public ResultCallbackRunnable(ClientOwner owner, AtomicReference resultRef, String label, String detail) {
        this.owner = owner;
        this.resultRef = resultRef;
        this.label = label;
        this.detail = detail;
    }

    @Override
    public final void run() {
        ServiceClient client = this.owner.runtime.getServiceClient();
        client.checkThread();
        RemoteQueryTask task;
        client.checkInitialized();
        RequestInfo requestInfo = client.getRequestInfo(false);
        task = new RemoteQueryTask(client, this.resultRef, null, this.label, this.detail, requestInfo);
        client.runOrQueue(task);
    }
}
