/*
 * Constants: a WorkManager-prefixed log tag and the SQLite side-file suffixes.
 */
package app.launcher;

public class DatabaseFiles {

  public static final String tag = androidx.work.Logger.tagWithPrefix("WrkDbPathHelper");

  public static final String[] suffixes = {"-journal", "-shm", "-wal"};
}
