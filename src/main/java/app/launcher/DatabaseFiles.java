package app.launcher;

public class DatabaseFiles {

  public static final String helperName = LogTags.create("WrkDbPathHelper");

  /**
   * SQLite companion files that sit beside a database file.
   */
  public static final String[] suffixes = {"-journal", "-shm", "-wal"};
}
