/*
 * Deletes cache files that are both missing from a given list of names and stamped with a version
 * other than the current one; files that are listed or current are kept.
 */
package app.launcher;

import java.io.File;
import java.util.List;

public final class StaleFileCleaner implements FileListCallback {
    public final FileCache cache;

    public StaleFileCleaner(FileCache cache) {
        this.cache = cache;
    }

    @Override
    public final void removeStaleFiles(Object value) {
        List list = (List) value;
        int currentVersion = cache.versionProvider.getVersion();
        for (File file : cache.listFiles()) {
            if (!list.contains(file.getName()) && FileCache.readVersion(file) != currentVersion) {
                FileCache.delete(file);
            }
        }
    }
}
