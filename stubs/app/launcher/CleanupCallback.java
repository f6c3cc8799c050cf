// Stand-in for Firebase Crashlytics (not served here): what sends the
// collected reports once settings are known.
package app.launcher;

import java.util.List;
import java.util.concurrent.Executor;

public class CleanupCallback {
    public final CacheCleanupTask task;
    public final List<Removable> entries;
    public final boolean send;
    public final Executor executor;

    public CleanupCallback(CacheCleanupTask task, List<Removable> entries, boolean send, Executor executor) {
        this.task = task;
        this.entries = entries;
        this.send = send;
        this.executor = executor;
    }
}
