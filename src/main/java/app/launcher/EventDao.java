/*
 * Declares the storage operations for event entries. These cover lookups by string keys and a
 * time, by id, group or type, bulk and single inserts, updates and deletes, and summary queries.
 * It also declares range queries over launch events that feed a yearly report.
 */
package app.launcher;

import java.util.List;

public interface EventDao {
    public int[] getIdsFor(String name, long time);

    public Integer countByName(String name, long time);

    public List<EventEntry> getByGroup(long group);

    /**
     * This takes usage scores rather than event entries.
     */
    public void saveAll(List<MostUsedController.UsageScore> trackers);

    public EventEntry findOne(String first, String second, long time);

    public void insertAll(List<EventEntry> entries);

    public List<EventEntry> findAfter(String first, String second, long time);

    public void deleteAll(List<EventEntry> entries);

    public List<EventEntry> getActive();

    public List<EventSummary> getSummaries(String name, long time);

    public void delete(EventEntry entry);

    /**
     * Ids arrive here as a boxed list, whereas deleteIds takes a primitive array.
     */
    public void deleteByIds(List<Integer> ids);

    public List<EventEntry> getAllOrdered();

    public void deleteIds(int[] ids);

    public List<EventEntry> findBetween(String first, String second, long time);

    public void insert(EventEntry entry);

    public List<EventSummary> getAllSummaries();

    public List<EventEntry> getAllEntries();

    public List<Integer> getIdsByType(int type);

    public void clearAll();

    public Integer getCount(long time);

    public EventEntry getById(int id);

    public Integer countBetween(String first, String second, long time);

    public void update(EventEntry entry);

    public void deleteById(int id);

    // The year report: the "launch" events between two times, both included.

    public int countBetween(long start, long end);

    public Launches firstBetween(long start, long end);

    public Launches lastBetween(long start, long end);

    /**
     * One row per launched item, the most launched first.
     */
    public List<Launches> entriesBetween(long start, long end);

    /**
     * The launches of one item: how many (value) and the time of the latest (timestamp).
     */
    final class Launches {
        public final Item item;
        public final int value;
        public final long timestamp;

        /**
         * The key is wrapped in an Item, whose constructor is package-private, so callers outside
         * the package cannot build one directly.
         */
        public Launches(InfoId key, int value, long timestamp) {
            this.item = new Item(key);
            this.value = value;
            this.timestamp = timestamp;
        }

        public static final class Item {
            public final InfoId key;

            Item(InfoId key) {
                this.key = key;
            }
        }
    }
}
