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
        // The service client must pass its thread and initialization checks before the query task
        // is built; it then runs the task or queues it.
        ServiceClient client = this.owner.runtime.getServiceClient();
        AtomicReference mic = this.resultRef;
        String label = this.label;
        String cmdloctext = this.detail;
        client.checkThread();
        RemoteQueryTask vo;
        client.checkInitialized();
        RequestInfo requestInfo = client.getRequestInfo(false);
        vo = new RemoteQueryTask(client, mic, null, label, cmdloctext, requestInfo);
        client.runOrQueue(vo);
    }
}
