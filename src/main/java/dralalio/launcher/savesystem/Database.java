/*
 * Stores the launcher's data in one SQLite file through SQLiteOpenHelper, at schema version 2, and
 * hands out four views on it: AppStore for installed apps, Events for usage and launch events,
 * Feeds for feed items and named feeds, and Shortcuts. Each view builds SQL from fixed text and
 * passes values as bind arguments made by args. The static helpers read cursors into lists and
 * close them. All views share this one helper, so beginTransaction and endTransaction wrap writes
 * from any of them.
 */
package dralalio.launcher.savesystem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.launcher.Descriptor;
import app.launcher.EntryStore;
import app.launcher.EventDao;
import app.launcher.EventEntry;
import app.launcher.EventSummary;
import app.launcher.IndexInfo;
import app.launcher.InfoId;
import app.launcher.ItemData;
import app.launcher.LaunchableItem;
import app.launcher.LookupResult;
import app.launcher.MostUsedController;
import app.launcher.ResourceIdResolver;
import app.launcher.SchemaInfo;
import app.launcher.ShortcutDao;
import app.launcher.StoreEntry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The launcher's database: the installed apps with their labels and usage, the usage events and
 * the stored feeds. SQLite through Android's own API; every value goes in as a parameter.
 */
public final class Database extends SQLiteOpenHelper {
    /**
     * The column order here is the index order AppStore.query reads, from 0 for id to 12 for
     * custom_icon; a new column must go at the same place in both.
     */
    static final String APP_COLUMNS = "id, package, class, user, title, label, flags, priority, launch_count, install_time, color, icon, custom_icon";
    /**
     * Matches the six getters in Events.query, in the same order; item is read as a long into the
     * entry's group.
     */
    static final String EVENT_COLUMNS = "id, name, detail, time, type, item";

    private final AppStore apps = new AppStore();
    private final Events events = new Events();
    private final Feeds feeds = new Feeds();
    // shortcuts
    private final Shortcuts shortcuts = new Shortcuts();

    public Database(Context context, String name) {
        // Version 2: a fresh install gets the full tables from onCreate, and a version 1 file goes
        // through onUpgrade.
        super(context, name, null, 2);
    }

    public static Database create(Context context) {
        return new Database(context, "launcher.db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (package, class, user) allows one row per activity and user; AppStore.insert
        // relies on it to replace a row rather than add one.
        db.execSQL("CREATE TABLE apps (id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL, class TEXT NOT NULL, user INTEGER NOT NULL, title TEXT, label TEXT, flags INTEGER NOT NULL DEFAULT 0, priority INTEGER NOT NULL DEFAULT 0, launch_count INTEGER NOT NULL DEFAULT 0, install_time INTEGER NOT NULL DEFAULT 0, color INTEGER NOT NULL DEFAULT 0, icon BLOB, custom_icon TEXT, UNIQUE (package, class, user))");
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, detail TEXT, time INTEGER NOT NULL, type INTEGER NOT NULL DEFAULT 0, item INTEGER NOT NULL DEFAULT 0)");
        // feed_items has no key and no uniqueness rule, so inserting the same descriptor twice
        // stores two rows.
        db.execSQL("CREATE TABLE feed_items (type INTEGER NOT NULL, variant INTEGER NOT NULL, item_group INTEGER NOT NULL, item_index INTEGER NOT NULL, position INTEGER NOT NULL, flags INTEGER NOT NULL DEFAULT 0)");
        // key is unique, so Feeds.getId looks a name up before inserting it.
        db.execSQL("CREATE TABLE feeds (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL UNIQUE)");
        // shortcuts
        db.execSQL("CREATE TABLE shortcuts (" + SHORTCUT_TABLE + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A file at version 1 lacks custom_icon in apps; this adds it, and existing rows hold NULL
        // there.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE apps ADD COLUMN custom_icon TEXT");
        }
    }

    public ResourceIdResolver getCacheStorage() {
        return apps;
    }

    public EventDao getEventDao() {
        return events;
    }

    public EntryStore entryStore() {
        return feeds;
    }

    /**
     * The installed apps' store under the name the lock screen uses.
     */
    public ResourceIdResolver dao() {
        // Returns the same AppStore as getCacheStorage.
        return apps;
    }

    public ShortcutDao shortcutDao() {
        return shortcuts;
    }

    public void beginTransaction() {
        // Opens a transaction on the writable database; until endTransaction, writes through any
        // of the stores join it.
        getWritableDatabase().beginTransaction();
    }

    public void endTransaction() {
        SQLiteDatabase db = getWritableDatabase();
        // Marking the transaction successful before ending it commits every write made since
        // beginTransaction.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Every value goes through String.valueOf, so 42L becomes "42" and a null element becomes the
     * text "null". SQLite compares such text with INTEGER columns using their numeric affinity.
     */
    static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    /**
     * Builds the list inside IN (...): 3 gives "?, ?, ?", and 0 gives an empty string.
     */
    static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    static Integer firstInt(Cursor cursor) {
        try {
            // Returns null when there is no row or the first column is NULL; the cursor is closed
            // in every case.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
        }
    }

    static List<Integer> ints(Cursor cursor) {
        // The first column of each row, as an int.
        return rows(cursor, row -> row.getInt(0));
    }

    /**
     * One item per row of the cursor, which is closed afterwards.
     */
    static <T> List<T> rows(Cursor cursor, Function<Cursor, T> item) {
        List<T> result = new ArrayList<>();
        try {
            // moveToNext starts before the first row and visits every row once; the finally closes
            // the cursor even when the mapping function throws.
            while (cursor.moveToNext()) {
                result.add(item.apply(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    static <T> T first(List<T> found) {
        // Null for an empty list, otherwise the first element, which the query's ORDER BY makes
        // the lowest in that order.
        return found.isEmpty() ? null : found.get(0);
    }

    static int[] toArray(List<Integer> list) {
        // Unboxes into a primitive array of the same length and order.
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * The installed apps.
     */
    final class AppStore extends ResourceIdResolver {
        /**
         * where goes after WHERE as given and must use ? for every value in args; a null where
         * reads the whole table. Rows come back in id order.
         */
        private List<LookupResult> query(String where, String... args) {
            Cursor c = getReadableDatabase().rawQuery("SELECT " + APP_COLUMNS + " FROM apps" + (where != null ? " WHERE " + where : "") + " ORDER BY id", args);
            return rows(c, row -> {
                LookupResult r = new LookupResult();
                r.id = row.getInt(0);
                r.packageName = row.getString(1);
                r.className = row.getString(2);
                r.user = row.getLong(3);
                r.title = row.getString(4);
                r.label = row.getString(5);
                r.flags = row.getInt(6);
                r.priority = row.getInt(7);
                r.launchCount = row.getInt(8);
                r.installTime = row.getLong(9);
                r.color = row.getInt(10);
                // The icon comes back as the stored bytes, not decoded.
                r.icon = row.getBlob(11);
                r.customIcon = row.getString(12);
                return r;
            });
        }

        private ContentValues values(LookupResult r) {
            ContentValues v = new ContentValues();
            // An id of 0 is left out, so SQLite assigns the next AUTOINCREMENT id.
            if (r.id != 0) {
                v.put("id", r.id);
            }
            v.put("package", r.packageName);
            v.put("class", r.className);
            v.put("user", r.user);
            v.put("title", r.title);
            v.put("label", r.label);
            v.put("flags", r.flags);
            v.put("priority", r.priority);
            v.put("launch_count", r.launchCount);
            v.put("install_time", r.installTime);
            v.put("color", r.color);
            v.put("icon", r.icon);
            v.put("custom_icon", r.customIcon);
            return v;
        }

        @Override
        public void clear() {
            // Deletes every app row but keeps the table and its AUTOINCREMENT counter, so later
            // ids keep counting up.
            getWritableDatabase().delete("apps", null, null);
        }

        @Override
        public int countEntries(String packageName) {
            // Counts the package's rows across all its activities and users.
            Integer count = firstInt(getReadableDatabase().rawQuery("SELECT COUNT(*) FROM apps WHERE package = ?", args(packageName)));
            return count != null ? count : 0;
        }

        @Override
        public void delete(LookupResult... entries) {
            for (LookupResult entry : entries) {
                // Each entry is deleted by its id alone.
                remove(entry);
            }
        }

        @Override
        public Integer findColor(String packageName, long user) {
            // Of several activities of the package for that user, the one with the lowest id gives
            // the color; the result is null only when there is no row, since color is NOT NULL.
            return firstInt(getReadableDatabase().rawQuery("SELECT color FROM apps WHERE package = ? AND user = ? ORDER BY id LIMIT 1", args(packageName, user)));
        }

        @Override
        public Integer findId(String packageName, String className, long user) {
            // The unique key makes this at most one row.
            return firstInt(getReadableDatabase().rawQuery("SELECT id FROM apps WHERE package = ? AND class = ? AND user = ?", args(packageName, className, user)));
        }

        @Override
        public LookupResult findEntry(String packageName, String className, long user) {
            return first(query("package = ? AND class = ? AND user = ?", args(packageName, className, user)));
        }

        @Override
        public LookupResult[] getAllEntries() {
            // Loads every row, icon blobs included.
            return query(null).toArray(new LookupResult[0]);
        }

        @Override
        public LookupResult getEntry(int id) {
            return first(query("id = ?", args(id)));
        }

        @Override
        public IndexInfo[] getIndexes() {
            List<IndexInfo> result = new ArrayList<>();
            // Reads full rows, icons included, and keeps only the id, package, class and user.
            for (LookupResult r : query(null)) {
                result.add(new IndexInfo(r.id, r.packageName, r.className, r.user));
            }
            return result.toArray(new IndexInfo[0]);
        }

        @Override
        public SchemaInfo[] getSchemas() {
            List<SchemaInfo> result = new ArrayList<>();
            // Keeps the id, priority and launch count of every row.
            for (LookupResult r : query(null)) {
                result.add(new SchemaInfo(r.id, r.priority, r.launchCount));
            }
            return result.toArray(new SchemaInfo[0]);
        }

        @Override
        public Integer getVersion() {
            // The schema version of the open file, which is 2 once onCreate or onUpgrade has run.
            return getReadableDatabase().getVersion();
        }

        /**
         * Stores the entry, replacing the one of the same activity and user; a new entry gets its
         * id.
         */
        @Override
        public void insert(LookupResult entry) {
            // CONFLICT_REPLACE deletes any row that clashes on id, or on package, class and user,
            // and then inserts; the new row gets a fresh id unless the entry brings one.
            // insertWithOnConflict returns -1 on failure, and an entry with id 0 then takes -1.
            long id = getWritableDatabase().insertWithOnConflict("apps", null, values(entry), SQLiteDatabase.CONFLICT_REPLACE);
            if (entry.id == 0) {
                // The long row id is narrowed to an int.
                entry.id = (int) id;
            }
        }

        @Override
        public void insertAll(List<LookupResult> entries) {
            for (LookupResult entry : entries) {
                // Each entry is its own statement and, outside a transaction, its own commit.
                insert(entry);
            }
        }

        @Override
        public List<LookupResult> listByTime(long timestamp) {
            // Entries with install_time at or after the timestamp, in id order.
            return query("install_time >= ?", args(timestamp));
        }

        @Override
        public List<Integer> listIds(long timestamp, int flag) {
            // Rows installed at or after the timestamp with any bit of flag set; a flag of 0
            // matches nothing. For a flag of 6, rows with flags 4 or 2 match and a row with 8 does
            // not.
            return ints(getReadableDatabase().rawQuery("SELECT id FROM apps WHERE install_time >= ? AND (flags & ?) != 0 ORDER BY id", args(timestamp, flag)));
        }

        /**
         * Gives the entry its usage priority.
         */
        @Override
        public void moveEntry(int id, int priority) {
            ContentValues v = new ContentValues();
            v.put("priority", priority);
            // Writes only the priority column; an id with no row changes nothing.
            getWritableDatabase().update("apps", v, "id = ?", args(id));
        }

        @Override
        public int[] queryIds(String packageName, long user) {
            // Ids of every activity of the package for that user, lowest first.
            return toArray(ints(getReadableDatabase().rawQuery("SELECT id FROM apps WHERE package = ? AND user = ? ORDER BY id", args(packageName, user))));
        }

        @Override
        public List<LookupResult> queryEntries(String packageName, long user) {
            return query("package = ? AND user = ?", args(packageName, user));
        }

        @Override
        public int removeAll(List<String> packages) {
            if (packages.isEmpty()) {
                return 0;
            }
            // One ? per package; returns the number of deleted rows, covering every activity and
            // user of each package.
            return getWritableDatabase().delete("apps", "package IN (" + placeholders(packages.size()) + ")", packages.toArray(new String[0]));
        }

        @Override
        public void removeByIds(List<Integer> ids) {
            removeIds(toArray(ids));
        }

        @Override
        public void removeIds(int[] ids) {
            // One delete per id; an id with no row deletes nothing.
            for (int id : ids) {
                getWritableDatabase().delete("apps", "id = ?", args(id));
            }
        }

        @Override
        public void remove(LookupResult entry) {
            getWritableDatabase().delete("apps", "id = ?", args(entry.id));
        }

        @Override
        public byte[] readBytes(String packageName, String className, long user) {
            // The stored icon bytes of the activity, or null when there is no row or no icon.
            LookupResult entry = findEntry(packageName, className, user);
            return entry != null ? entry.icon : null;
        }

        @Override
        public byte[] readFile(int id) {
            // Works as readBytes does, but looks the row up by id.
            LookupResult entry = getEntry(id);
            return entry != null ? entry.icon : null;
        }

        @Override
        public void updateAll(List<LookupResult> entries) {
            for (LookupResult entry : entries) {
                // Rewrites every column from the entry, matched by its id.
                getWritableDatabase().update("apps", values(entry), "id = ?", args(entry.id));
            }
        }

        @Override
        public void clearIcons() {
            // Drops every cached icon blob in one statement and keeps the rows.
            getWritableDatabase().execSQL("UPDATE apps SET icon = NULL WHERE icon IS NOT NULL");
        }

        // The lock screen's query.

        /**
         * How many of the packages have an app entry.
         */
        @Override
        public int countInstalled(List<String> packages) {
            if (packages.isEmpty()) {
                return 0;
            }
            // DISTINCT counts a package once, however many activities or users it has and however
            // often the list repeats it: ["a", "b", "a"], with two rows for a and none for b,
            // gives 1.
            Integer count = firstInt(getReadableDatabase().rawQuery("SELECT COUNT(DISTINCT package) FROM apps WHERE package IN (" + placeholders(packages.size()) + ")", packages.toArray(new String[0])));
            return count != null ? count : 0;
        }
    }

    /**
     * The usage events.
     */
    final class Events implements EventDao {
        private List<EventEntry> query(String where, String... args) {
            // Ordered by time, then by id for events at the same time.
            Cursor c = getReadableDatabase().rawQuery("SELECT " + EVENT_COLUMNS + " FROM events" + (where != null ? " WHERE " + where : "") + " ORDER BY time, id", args);
            return rows(c, row -> new EventEntry(row.getInt(0), row.getString(1), row.getString(2), row.getLong(3), row.getInt(4), row.getLong(5)));
        }

        private List<EventSummary> summaries(String where, String... args) {
            // One summary per name and detail pair, holding its number of events and its latest
            // time, sorted by name and then detail.
            Cursor c = getReadableDatabase().rawQuery("SELECT name, detail, COUNT(*), MAX(time) FROM events" + (where != null ? " WHERE " + where : "") + " GROUP BY name, detail ORDER BY name, detail", args);
            return rows(c, row -> new EventSummary(row.getString(0), row.getString(1), row.getInt(2), row.getLong(3)));
        }

        private ContentValues values(EventEntry e) {
            ContentValues v = new ContentValues();
            if (e.id != 0) {
                v.put("id", e.id);
            }
            v.put("name", e.name);
            v.put("detail", e.detail);
            v.put("time", e.time);
            v.put("type", e.type);
            // The entry's group goes into the item column, the one getByGroup filters on.
            v.put("item", e.group);
            return v;
        }

        @Override
        public int[] getIdsFor(String name, long time) {
            // Ids of the name's events strictly before the time, lowest first.
            return toArray(ints(getReadableDatabase().rawQuery("SELECT id FROM events WHERE name = ? AND time < ? ORDER BY id", args(name, time))));
        }

        @Override
        public Integer countByName(String name, long time) {
            // Counts the name's events at or after the time.
            return firstInt(getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events WHERE name = ? AND time >= ?", args(name, time)));
        }

        @Override
        public List<EventEntry> getByGroup(long group) {
            return query("item = ?", args(group));
        }

        /**
         * Records each tracked item's usage score.
         */
        @Override
        public void saveAll(List<MostUsedController.UsageScore> trackers) {
            for (MostUsedController.UsageScore tracker : trackers) {
                // Each score becomes a new "usage" event: detail is the key's text, time its last
                // use, type its priority and item the key's id. Nothing is replaced, so saving
                // twice stores two events per tracker.
                insert(new EventEntry(0, "usage", tracker.target.key.toString(), tracker.lastTime, tracker.priority, tracker.target.key.id));
            }
        }

        @Override
        public EventEntry findOne(String name, String detail, long time) {
            // Matches name, detail and time exactly; of several matches, the one with the lowest
            // id wins.
            return first(query("name = ? AND detail = ? AND time = ?", args(name, detail, time)));
        }

        @Override
        public void insertAll(List<EventEntry> entries) {
            for (EventEntry entry : entries) {
                insert(entry);
            }
        }

        @Override
        public List<EventEntry> findAfter(String name, String detail, long time) {
            // Events strictly after the time.
            return query("name = ? AND detail = ? AND time > ?", args(name, detail, time));
        }

        @Override
        public void deleteAll(List<EventEntry> entries) {
            for (EventEntry entry : entries) {
                delete(entry);
            }
        }

        @Override
        public List<EventEntry> getActive() {
            // Every event whose type is not 0, across all names.
            return query("type != 0");
        }

        @Override
        public List<EventSummary> getSummaries(String name, long time) {
            // Summaries limited to one name and to events at or after the time.
            return summaries("name = ? AND time >= ?", args(name, time));
        }

        @Override
        public void delete(EventEntry entry) {
            deleteById(entry.id);
        }

        @Override
        public void deleteByIds(List<Integer> ids) {
            deleteIds(toArray(ids));
        }

        @Override
        public List<EventEntry> getAllOrdered() {
            return query(null);
        }

        @Override
        public void deleteIds(int[] ids) {
            for (int id : ids) {
                deleteById(id);
            }
        }

        @Override
        public List<EventEntry> findBetween(String name, String detail, long time) {
            // The name and detail's events at or before the time.
            return query("name = ? AND detail = ? AND time <= ?", args(name, detail, time));
        }

        @Override
        public void insert(EventEntry entry) {
            // A plain insert: an entry bringing an id already in use is not stored and insert
            // returns -1, which is not copied because the entry's id is not 0.
            long id = getWritableDatabase().insert("events", null, values(entry));
            if (entry.id == 0) {
                entry.id = (int) id;
            }
        }

        @Override
        public List<EventSummary> getAllSummaries() {
            return summaries(null);
        }

        @Override
        public List<EventEntry> getAllEntries() {
            return query(null);
        }

        @Override
        public List<Integer> getIdsByType(int type) {
            // Ids with exactly that type, lowest first.
            return ints(getReadableDatabase().rawQuery("SELECT id FROM events WHERE type = ? ORDER BY id", args(type)));
        }

        @Override
        public void clearAll() {
            getWritableDatabase().delete("events", null, null);
        }

        @Override
        public Integer getCount(long time) {
            // Counts events of every name at or after the time.
            return firstInt(getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events WHERE time >= ?", args(time)));
        }

        @Override
        public EventEntry getById(int id) {
            return first(query("id = ?", args(id)));
        }

        @Override
        public Integer countBetween(String name, String detail, long time) {
            // Counts the pair's events at or after the time.
            return firstInt(getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events WHERE name = ? AND detail = ? AND time >= ?", args(name, detail, time)));
        }

        @Override
        public void update(EventEntry entry) {
            // Rewrites every field of the row with the entry's id.
            getWritableDatabase().update("events", values(entry), "id = ?", args(entry.id));
        }

        @Override
        public void deleteById(int id) {
            getWritableDatabase().delete("events", "id = ?", args(id));
        }

        // The year report's queries: "launch" events between two times, both included.

        private List<EventDao.Launches> launches(String sql, long start, long end) {
            // Every launch query binds "launch" and the two times as its three parameters, so the
            // SQL must hold exactly those three ? in that order.
            Cursor c = getReadableDatabase().rawQuery(sql, args("launch", start, end));
            return rows(c, row -> {
                // The detail of a launch is two integers joined by "|", so "12|3" gives InfoId(12,
                // 3); a detail without a "|" or with non-numeric parts throws here.
                String[] key = row.getString(0).split("\\|");
                // Column 1 is read as the count and column 2 as the time, whichever query supplied
                // them.
                return new EventDao.Launches(new InfoId(Integer.parseInt(key[0]), Integer.parseInt(key[1])), row.getInt(1), row.getLong(2));
            });
        }

        @Override
        public int countBetween(long start, long end) {
            Integer count = firstInt(getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events WHERE name = ? AND time BETWEEN ? AND ?", args("launch", start, end)));
            return count != null ? count : 0;
        }

        @Override
        public EventDao.Launches firstBetween(long start, long end) {
            // The literal 1 fills the count column, so the single earliest launch comes back with
            // a count of 1; the result is null when the range has no launch.
            return first(launches("SELECT detail, 1, time FROM events WHERE name = ? AND time BETWEEN ? AND ? ORDER BY time, id LIMIT 1", start, end));
        }

        @Override
        public EventDao.Launches lastBetween(long start, long end) {
            // The mirror of firstBetween: the latest time wins, and the highest id among equal
            // times.
            return first(launches("SELECT detail, 1, time FROM events WHERE name = ? AND time BETWEEN ? AND ? ORDER BY time DESC, id DESC LIMIT 1", start, end));
        }

        @Override
        public List<EventDao.Launches> entriesBetween(long start, long end) {
            // One entry per app detail, most launched first, with ties going to the app launched
            // most recently. If A and B were each launched 3 times but B later, B comes first.
            return launches("SELECT detail, COUNT(*), MAX(time) FROM events WHERE name = ? AND time BETWEEN ? AND ? GROUP BY detail ORDER BY COUNT(*) DESC, MAX(time) DESC", start, end);
        }
    }

    /**
     * The stored feeds: their items by feed type and variant, and the named feeds.
     */
    final class Feeds extends EntryStore {
        private List<Descriptor> query(String where, String... args) {
            // Rows come grouped by feed type and variant and, within a group, in position order;
            // the item_group and item_index columns form the item's InfoId.
            Cursor c = getReadableDatabase().rawQuery("SELECT type, variant, item_group, item_index, position, flags FROM feed_items" + (where != null ? " WHERE " + where : "") + " ORDER BY type, variant, position", args);
            return rows(c, row -> new Descriptor(row.getInt(0), row.getInt(1), new InfoId(row.getInt(2), row.getInt(3)), row.getInt(4), row.getInt(5)));
        }

        private List<StoreEntry> entries(String where, String... args) {
            Cursor c = getReadableDatabase().rawQuery("SELECT key, id FROM feeds" + (where != null ? " WHERE " + where : "") + " ORDER BY id", args);
            // The named feeds in id order, which is the order they were created, each read as its
            // key and id.
            return rows(c, row -> new StoreEntry(row.getString(0), row.getLong(1)));
        }

        @Override
        public void clear() {
            // Empties feed_items only; the named feeds in the feeds table stay.
            getWritableDatabase().delete("feed_items", null, null);
        }

        @Override
        public Descriptor[] getDescriptors(int type) {
            // All variants of the type, as an array in type, variant and position order.
            return query("type = ?", args(type)).toArray(new Descriptor[0]);
        }

        @Override
        public List<StoreEntry> getEntries() {
            return entries(null);
        }

        @Override
        public StoreEntry findEntry(String key) {
            return first(entries("key = ?", args(key)));
        }

        @Override
        public List<Descriptor> findUsages(InfoId key) {
            // Every feed position holding the item, matched on both parts of its key.
            return query("item_group = ? AND item_index = ?", args(key.id, key.type));
        }

        @Override
        public List<InfoId> queryRange(int type, int variant) {
            List<InfoId> result = new ArrayList<>();
            for (Descriptor d : query("type = ? AND variant = ?", args(type, variant))) {
                // Keeps only the item keys, in position order.
                result.add(d.key);
            }
            return result;
        }

        /**
         * The id of the named feed, stored now when it is new.
         */
        @Override
        public long getId(StoreEntry entry) {
            // A known key returns its stored id without writing; the entry's own id is never read.
            StoreEntry found = findEntry(entry.key);
            if (found != null) {
                return found.id;
            }
            ContentValues v = new ContentValues();
            v.put("key", entry.key);
            // Returns the new row id, or -1 when the insert fails.
            return getWritableDatabase().insert("feeds", null, v);
        }

        /**
         * The number of items stored for the feed.
         */
        @Override
        public int compare(int type, int variant) {
            // The count is 0 when the feed has no items.
            Integer count = firstInt(getReadableDatabase().rawQuery("SELECT COUNT(*) FROM feed_items WHERE type = ? AND variant = ?", args(type, variant)));
            return count != null ? count : 0;
        }

        @Override
        public List<StoreEntry> getAllEntries() {
            return entries(null);
        }

        @Override
        public void removeEntry(String key) {
            // Drops the name only; feed_items rows are keyed by type and variant, not by this row,
            // so they stay.
            getWritableDatabase().delete("feeds", "key = ?", args(key));
        }

        @Override
        public void removeAt(int type) {
            // Every variant of the type.
            getWritableDatabase().delete("feed_items", "type = ?", args(type));
        }

        @Override
        public void removeRange(int type, int variant) {
            getWritableDatabase().delete("feed_items", "type = ? AND variant = ?", args(type, variant));
        }

        @Override
        public void insertAll(List<Descriptor> descriptors) {
            // Each descriptor adds a row; with no key on feed_items, nothing already stored is
            // replaced.
            for (Descriptor d : descriptors) {
                ContentValues v = new ContentValues();
                v.put("type", d.type);
                v.put("variant", d.variant);
                // The key's id goes into item_group and its type into item_index, the pair that
                // query and findUsages read back.
                v.put("item_group", d.key.id);
                v.put("item_index", d.key.type);
                v.put("position", d.position);
                v.put("flags", d.flags);
                getWritableDatabase().insert("feed_items", null, v);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // shortcuts

    static final String SHORTCUT_TABLE = "id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL, class TEXT, user INTEGER NOT NULL, shortcut_id TEXT NOT NULL, intents TEXT NOT NULL, category TEXT NOT NULL, label TEXT NOT NULL, saved_label TEXT, label_key TEXT, flags INTEGER NOT NULL DEFAULT 0, icon BLOB, loaded_icon BLOB, icon_tint INTEGER NOT NULL DEFAULT 0, folder_tint INTEGER NOT NULL DEFAULT 0, last_modified INTEGER NOT NULL DEFAULT 0, icon_type INTEGER NOT NULL DEFAULT 0, icon_res INTEGER NOT NULL DEFAULT 0, icon_res_id INTEGER NOT NULL DEFAULT 0, icon_package TEXT, icon_pack TEXT, container INTEGER NOT NULL DEFAULT 0, screen INTEGER NOT NULL DEFAULT 0, icon_uri TEXT, raw_label TEXT, rank INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0";
    /**
     * Lists the columns of SHORTCUT_TABLE in the same order, which is the index order
     * Shortcuts.query reads, from 0 to 26.
     */
    static final String SHORTCUT_COLUMNS = "id, package, class, user, shortcut_id, intents, category, label, saved_label, label_key, flags, icon, loaded_icon, icon_tint, folder_tint, last_modified, icon_type, icon_res, icon_res_id, icon_package, icon_pack, container, screen, icon_uri, raw_label, rank, pinned";

    /**
     * PNG is lossless, so the quality of 100 has no effect; a null bitmap gives null, which is
     * stored as a NULL blob.
     */
    static byte[] png(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Bitmap bitmap(byte[] bytes) {
        // BitmapFactory gives null for bytes that are not an image.
        return bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
    }

    /**
     * The shortcuts: pinned and app shortcuts, legacy ones made from intents, Sesame shortcuts and
     * folders, with their rendered icons.
     */
    final class Shortcuts implements ShortcutDao {
        private List<ItemData> query(String where, String... args) {
            // Ordered by rank, then id.
            Cursor c = getReadableDatabase().rawQuery("SELECT " + SHORTCUT_COLUMNS + " FROM shortcuts" + (where != null ? " WHERE " + where : "") + " ORDER BY rank, id", args);
            return rows(c, row -> {
                ItemData d = new ItemData();
                d.id = row.getInt(0);
                d.packageName = row.getString(1);
                d.className = row.getString(2);
                d.userId = row.getLong(3);
                d.shortcutId = row.getString(4);
                d.intentsText = row.getString(5);
                d.category = row.getString(6);
                d.label = row.getString(7);
                d.savedLabel = row.getString(8);
                d.labelImage = row.getString(9);
                d.flags = row.getInt(10);
                // The raw icon bytes are kept alongside the decoded bitmap.
                d.bytes = row.getBlob(11);
                d.iconBitmap = bitmap(d.bytes);
                d.loadedIcon = bitmap(row.getBlob(12));
                d.iconTint = row.getInt(13);
                d.folderTint = row.getInt(14);
                d.lastModified = row.getLong(15);
                d.iconType = row.getInt(16);
                d.iconRes = row.getInt(17);
                d.iconResId = row.getInt(18);
                d.iconPackage = row.getString(19);
                d.iconPack = row.getString(20);
                d.containerId = row.getInt(21);
                d.screenId = row.getInt(22);
                d.iconUri = row.getString(23);
                d.rawLabel = row.getString(24);
                d.rank = row.getInt(25);
                // pinned is stored as 0 or 1.
                d.pinned = row.getInt(26) != 0;
                return d;
            });
        }

        private ItemData first(String where, String... args) {
            return Database.first(query(where, args));
        }

        private ContentValues values(ItemData d) {
            ContentValues v = new ContentValues();
            if (d.id != 0) {
                v.put("id", d.id);
            }
            // NOT NULL text columns get an empty string in place of null, so an item missing its
            // package, shortcut id, intents, category or label still saves; class and the other
            // nullable columns keep null.
            v.put("package", d.packageName != null ? d.packageName : "");
            v.put("class", d.className);
            v.put("user", d.userId);
            v.put("shortcut_id", d.shortcutId != null ? d.shortcutId : "");
            v.put("intents", d.intentsText != null ? d.intentsText : "");
            v.put("category", d.category != null ? d.category : "");
            v.put("label", d.label != null ? d.label : "");
            v.put("saved_label", d.savedLabel);
            v.put("label_key", d.labelImage);
            v.put("flags", d.flags);
            // Icons are written by re-encoding the bitmaps as PNG; the raw bytes field is not
            // written.
            v.put("icon", png(d.iconBitmap));
            v.put("loaded_icon", png(d.loadedIcon));
            v.put("icon_tint", d.iconTint);
            v.put("folder_tint", d.folderTint);
            v.put("last_modified", d.lastModified);
            v.put("icon_type", d.iconType);
            v.put("icon_res", d.iconRes);
            v.put("icon_res_id", d.iconResId);
            v.put("icon_package", d.iconPackage);
            v.put("icon_pack", d.iconPack);
            v.put("container", d.containerId);
            v.put("screen", d.screenId);
            v.put("icon_uri", d.iconUri);
            v.put("raw_label", d.rawLabel);
            v.put("rank", d.rank);
            v.put("pinned", d.pinned ? 1 : 0);
            return v;
        }

        @Override
        public ItemData getById(int id) {
            return first("id = ?", args(id));
        }

        @Override
        public List<ItemData> getAll() {
            return query(null);
        }

        @Override
        public List<ItemData> getPinnedShortcuts(String packageName, String className, long userSerial) {
            // Only the activity's rows with pinned set, in rank order.
            return query("package = ? AND class = ? AND user = ? AND pinned != 0", args(packageName, className, userSerial));
        }

        @Override
        public List<ItemData> getShortcuts(String packageName, String className, long userSerial) {
            return query("package = ? AND class = ? AND user = ?", args(packageName, className, userSerial));
        }

        @Override
        public ItemData find(String packageName, String shortcutId, long userSerial) {
            return first("package = ? AND shortcut_id = ? AND user = ?", args(packageName, shortcutId, userSerial));
        }

        @Override
        public Integer getId(String shortcutId) {
            // Across all packages, the newest row with that shortcut id; null when there is none.
            return firstInt(getReadableDatabase().rawQuery("SELECT id FROM shortcuts WHERE shortcut_id = ? ORDER BY id DESC LIMIT 1", args(shortcutId)));
        }

        @Override
        public Integer findId(String packageName, String shortcutId) {
            // Within one package, the newest row with that shortcut id.
            return firstInt(getReadableDatabase().rawQuery("SELECT id FROM shortcuts WHERE package = ? AND shortcut_id = ? ORDER BY id DESC LIMIT 1", args(packageName, shortcutId)));
        }

        @Override
        public void insert(ItemData item) {
            // As in the other stores, an item with id 0 takes the new row id, which is -1 if the
            // insert fails.
            long id = getWritableDatabase().insert("shortcuts", null, values(item));
            if (item.id == 0) {
                item.id = (int) id;
            }
        }

        @Override
        public void update(ItemData item) {
            getWritableDatabase().update("shortcuts", values(item), "id = ?", args(item.id));
        }

        @Override
        public void updateFlags(int id, int flags) {
            // Changes only flags, with both values bound.
            getWritableDatabase().execSQL("UPDATE shortcuts SET flags = ? WHERE id = ?", new Object[]{flags, id});
        }

        @Override
        public void delete(ItemData item) {
            getWritableDatabase().delete("shortcuts", "id = ?", args(item.id));
        }

        @Override
        public boolean isInUse(LaunchableItem shortcut) {
            // A shortcut is in use when any feed item carries its InfoId.
            return !feeds.findUsages(shortcut.key).isEmpty();
        }
    }
}
