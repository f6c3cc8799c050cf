/*
 * Declares an abstract store of entries and descriptors whose subclass supplies the lookups,
 * removals and inserts. replaceRange is built on two of them. It first removes the range, then
 * turns each item into a Descriptor that holds the range bounds, the item's key and its position,
 * and inserts all of them in one batch.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.List;

public abstract class EntryStore {

    public abstract void clear();

    public abstract Descriptor[] getDescriptors(int size);

    public abstract List<StoreEntry> getEntries();

    public abstract StoreEntry findEntry(String key);

    public abstract List<InfoId> queryRange(int size, int maxResults);

    /**
     * The stored feed items that are this item.
     */
    public abstract List<Descriptor> findUsages(InfoId key);

    public abstract long getId(StoreEntry entry);

    public abstract int compare(int a, int b);

    public abstract List<StoreEntry> getAllEntries();

    public abstract void removeEntry(String key);

    public abstract void removeAt(int index);

    public abstract void removeRange(int start, int end);

    public abstract void insertAll(List<Descriptor> descriptors);

    public void replaceRange(int start, int end, List<? extends LaunchableItem> entries) {
        removeRange(start, end);
        // With an empty list the range is only cleared, and insertAll is not called.
        if (!entries.isEmpty()) {
            ArrayList<Descriptor> descriptors = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(entries, 10));
            int index = 0;
            for (Object entry : entries) {
                int nextIndex = index + 1;
                // Index overflow guard
                if (index < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                LaunchableItem item = (LaunchableItem) entry;
                item.requirePersistable();
                InfoId key = item.key;
                // For start 3, end 5 and two items, the descriptors are (3, 5, keyA, 0, 0) and (3,
                // 5, keyB, 1, 0).
                descriptors.add(new Descriptor(start, end, key, index, 0));
                index = nextIndex;
            }
            insertAll(descriptors);
        }
    }
}
