/*
 * Closeable store of feed entries keyed by FeedKey, offering queries, single lookups, inserts,
 * deletes, key listing, last-used timestamps and a version number.
 */
package app.launcher;

import java.io.Closeable;

public interface FeedStore extends Closeable {
    int getVersion();

    Iterable<FeedEntry> query(FeedKey key);

    void setLastUsed(FeedKey key, long timestamp);

    long getLastUsed(FeedKey key);

    Iterable<FeedKey> listKeys();

    void delete(Iterable<FeedEntry> entries);

    void insert(Iterable<FeedEntry> entries);

    FeedEntry get(FeedKey key, QueryOptions options);

    boolean contains(FeedKey key);
}
