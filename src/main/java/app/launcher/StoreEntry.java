/*
 * Immutable pair. Both fields are final and are set once by the constructor.
 */
package app.launcher;

/**
 * A named feed: its key and the variant number stored for it.
 */
public final class StoreEntry {
    public final String key;
    public final long id;

    public StoreEntry(String key, long id) {
        this.key = key;
        this.id = id;
    }
}
