/*
 * Cleans up cached report files for a session. call gathers the holder's cache files and the files
 * of its legacy directory as Removable entries. If data collection is off, it deletes them and
 * resets the holder's state at once; otherwise it hands the entries to a CleanupCallback chained
 * after the session's source task.
 */
package app.launcher;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class CacheCleanupTask implements Callable {
    public final CacheHolder.Session session;
    /**
     * Must not be null: call unboxes it, which throws NullPointerException on null.
     */
    public final Boolean dataCollectionEnabled;

    public CacheCleanupTask(CacheHolder.Session session, Boolean enabled) {
        this.session = session;
        this.dataCollectionEnabled = enabled;
    }

    @Override
    public Object call() {
        StoreProvider storeProvider = this.session.holder.storeProvider;
        Objects.requireNonNull(storeProvider);
        Logger.INSTANCE.log(3);
        File[] transportFiles = ((CacheHolder.FileStore) storeProvider.store).holder.cacheFiles();
        File[] legacyFiles = ((CacheHolder.FileStore) storeProvider.store).holder.legacyDir().listFiles();
        // listFiles returns null when the directory is missing or cannot be read; the empty array
        // keeps the loop below simple.
        if (legacyFiles == null) {
            legacyFiles = new File[0];
        }
        LinkedList<Removable> entries = new LinkedList<>();
        if (transportFiles != null) {
            for (File transportFile : transportFiles) {
                Logger logger = Logger.INSTANCE;
                transportFile.getPath();
                logger.log(3);
                entries.add(new FileEntry(transportFile, Collections.emptyMap()));
            }
        }
        for (File legacyFile : legacyFiles) {
            entries.add(new LegacyFileEntry(legacyFile));
        }
        if (entries.isEmpty()) {
            Logger.INSTANCE.log(3);
        }
        // Deletes the files of the cache key's FileType, removes every entry, resets stats, clears
        // the pending reference and returns an already-completed task with a null result.
        if (!this.dataCollectionEnabled) {
            Logger.INSTANCE.log(3);
            CacheHolder cacheHolder = this.session.holder;
            FileType fileType = FileType.INSTANCE;
            File[] filesOf = CacheHolder.filesOf(cacheHolder.cacheKey(), fileType);
            for (File staleFile : filesOf) {
                staleFile.delete();
            }
            Objects.requireNonNull(this.session.holder.storeProvider);
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                ((Removable) it.next()).remove();
            }
            this.session.holder.statsHolder.stats.reset();
            this.session.holder.pendingRef.set(null);
            return com.google.android.gms.tasks.Tasks.forResult(null);
        }
        Logger.INSTANCE.log(3);
        boolean isEnabled = this.dataCollectionEnabled;
        DataCollectionGate dataCollectionGate = this.session.holder.dataCollectionGate;
        Objects.requireNonNull(dataCollectionGate);
        if (isEnabled) {
            // The gate's pending value is cleared before the callback is chained, and the callback
            // runs on the holder's executor with the same entries.
            dataCollectionGate.pending.set(null);
            Executor executor = session.holder.executorHolder.executor;
            return session.source.then(executor, new CleanupCallback(this, entries, isEnabled, executor));
        }
        throw new IllegalStateException("An invalid data collection token was used.");
    }
}
