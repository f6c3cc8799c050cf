/*
 * A task that sends one HTTP/2 ping on its connection each time it runs.
 */
package app.launcher;

import okhttp3.internal.http2.Http2Connection;

public final class TimedNotificationSource extends okhttp3.internal.concurrent.Task {
    public final Http2Connection connection;

    /**
     * Only name and cancelable are passed to the superclass.
     */
    public TimedNotificationSource(String unusedName, boolean unusedCancelable, String name, boolean cancelable, Http2Connection connection) {
        super(name, cancelable);
        this.connection = connection;
    }

    @Override
    public long runOnce() {
        // False marks this as a fresh ping rather than a reply.
        this.connection.writePing(false, 2, 0);
        // Returning -1 tells the task queue not to schedule another run.
        return -1L;
    }
}
