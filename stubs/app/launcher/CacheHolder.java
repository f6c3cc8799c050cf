// Stand-in for Firebase Crashlytics (not served here): the report cache:
// queued reports under reports/, older ones under legacy/, session files under sessions/, and
// the collaborators of a cleanup.
package app.launcher;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lists report and session files; when a directory is missing or cannot be read, listed gives an
 * empty array instead of null, and filesOf ignores its type.
 */
public class CacheHolder {
    public StoreProvider storeProvider;
    public StatsHolder statsHolder;
    public final AtomicReference<Object> pendingRef = new AtomicReference<>();
    public DataCollectionGate dataCollectionGate;
    public ExecutorHolder executorHolder;
    public File cacheDir;

    public File[] cacheFiles() {
        return listed(new File(cacheDir, "reports"));
    }

    public File legacyDir() {
        return new File(cacheDir, "legacy");
    }

    public String cacheKey() {
        return new File(cacheDir, "sessions").getPath();
    }

    public static File[] filesOf(String key, FileType type) {
        return listed(new File(key));
    }

    private static File[] listed(File dir) {
        File[] files = dir.listFiles();
        return files != null ? files : new File[0];
    }

    public static class Session {
        public CacheHolder holder;
        public Source source;
    }

    public interface Source {
        Object then(Executor executor, CleanupCallback callback);
    }

    public static class FileStore {
        public CacheHolder holder;
    }

    public static class StatsHolder {
        public Stats stats;
    }

    public interface Stats {
        void reset();
    }

    public static class ExecutorHolder {
        public Executor executor;
    }
}
