/*
 * Persists notifications in SQLite: onCreate makes one table keyed by notification key, lookup
 * answers the next rank for an unseen key, Cache.store writes batches, and loadAll and
 * queryEntries read rows back as NotificationEntity values. Rows are only inserted with conflicts
 * ignored, so the first data stored under a key stays. StateTracker gathers change bits and
 * refreshes the shown editor page on demand.
 */
package app.launcher

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock

/**
 * The history of the notifications that the listener reported, in a small database of its own:
 * one row per notification key, ranked in the order the keys were first seen.
 */
class NotificationStore(host: ActionHost) : SQLiteOpenHelper(host.context, "notifications.db", null, 1) {
    /**
     * When the device last started, in wall-clock time; each stored row keeps it.
     */
    @JvmField
    val currentOrder: Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    /**
     * The key column is the primary key, which is what makes CONFLICT_IGNORE in store skip a
     * second row for the same key; nullable columns match the nullable entity fields.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE notifications (key TEXT PRIMARY KEY, rank INTEGER NOT NULL, label TEXT, package TEXT NOT NULL, " +
                "post_time INTEGER NOT NULL, time INTEGER NOT NULL, expires INTEGER NOT NULL, epoch INTEGER NOT NULL, " +
                "op_package TEXT, title TEXT, sort_order INTEGER NOT NULL, accent INTEGER NOT NULL, id INTEGER NOT NULL, " +
                "category TEXT, shortcut_id TEXT, flags INTEGER NOT NULL, text TEXT)"
        )
    }

    /**
     * The database is at version 1 and this does nothing, so a raised version number would keep
     * the existing table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * The rank that the notification of this key gets, or -1 when it is stored already.
     */
    fun lookup(key: String): Long =
        readableDatabase.rawQuery("SELECT COUNT(*), SUM(key = ?) FROM notifications", arrayOf(key)).use { c ->
            c.moveToFirst()
            // One query returns the row count and the number of rows whose key matches, since key
            // = ? is 1 or 0 per row. With three stored rows and an unseen key the answer is 3, so
            // ranks run 0, 1, 2 in order of first storage as long as each rank is stored before
            // the next lookup.
            if (c.getLong(1) > 0) -1L else c.getLong(0)
        }

    /**
     * Each call makes a new Cache; all of them work on this helper's database.
     */
    fun createCache(): Cache = Cache()

    /**
     * The kept notifications, in the order their keys were first seen.
     */
    fun loadAll(): List<NotificationEntity> = entities(readableDatabase.rawQuery("SELECT * FROM notifications ORDER BY rank", null))

    /**
     * use closes the cursor even when reading fails; getColumnIndexOrThrow throws
     * IllegalArgumentException for a missing column, and label comes back as a plain String,
     * because store wrote it with toString.
     */
    private fun entities(cursor: Cursor): List<NotificationEntity> = cursor.use { c ->
        val list = ArrayList<NotificationEntity>(c.count)
        while (c.moveToNext()) {
            list.add(NotificationEntity(
                label = c.getString(c.getColumnIndexOrThrow("label")),
                packageName = c.getString(c.getColumnIndexOrThrow("package")),
                rank = c.getLong(c.getColumnIndexOrThrow("rank")),
                postTime = c.getLong(c.getColumnIndexOrThrow("post_time")),
                timestampPublished = c.getLong(c.getColumnIndexOrThrow("time")),
                timestampExpires = c.getLong(c.getColumnIndexOrThrow("expires")),
                timestampEpoch = c.getLong(c.getColumnIndexOrThrow("epoch")),
                opPackage = c.getString(c.getColumnIndexOrThrow("op_package")),
                key = c.getString(c.getColumnIndexOrThrow("key")),
                title = c.getString(c.getColumnIndexOrThrow("title")),
                sortOrder = c.getInt(c.getColumnIndexOrThrow("sort_order")),
                accent = c.getInt(c.getColumnIndexOrThrow("accent")),
                id = c.getInt(c.getColumnIndexOrThrow("id")),
                category = c.getString(c.getColumnIndexOrThrow("category")),
                shortcutId = c.getString(c.getColumnIndexOrThrow("shortcut_id")),
                flags = c.getInt(c.getColumnIndexOrThrow("flags")),
                text = c.getString(c.getColumnIndexOrThrow("text")),
            ))
        }
        list
    }

    /**
     * Writes batches of notifications; a key that is stored already keeps its first row.
     */
    inner class Cache {
        /**
         * The kept notifications with this title, posted at this time.
         */
        fun queryEntries(title: String?, time: Long): List<NotificationEntity> = entities(
            if (title == null) {
                // In SQL, = NULL never matches, so a null title needs IS NULL. The time is bound
                // as text, and SQLite applies the column's integer affinity to it before
                // comparing.
                readableDatabase.rawQuery("SELECT * FROM notifications WHERE title IS NULL AND time = ?", arrayOf(time.toString()))
            } else {
                readableDatabase.rawQuery("SELECT * FROM notifications WHERE title = ? AND time = ?", arrayOf(title, time.toString()))
            }
        )

        fun store(entities: List<NotificationEntity>) {
            val db = writableDatabase
            // All inserts of one call commit together or not at all.
            db.beginTransaction()
            try {
                for (e in entities) {
                    val v = ContentValues()
                    v.put("key", e.key)
                    v.put("rank", e.rank)
                    v.put("label", e.label?.toString())
                    v.put("package", e.packageName)
                    v.put("post_time", e.postTime)
                    v.put("time", e.timestampPublished)
                    v.put("expires", e.timestampExpires)
                    v.put("epoch", e.timestampEpoch)
                    v.put("op_package", e.opPackage)
                    v.put("title", e.title)
                    v.put("sort_order", e.sortOrder)
                    v.put("accent", e.accent)
                    v.put("id", e.id)
                    v.put("category", e.category)
                    v.put("shortcut_id", e.shortcutId)
                    v.put("flags", e.flags)
                    v.put("text", e.text)
                    // With CONFLICT_IGNORE a duplicate key is skipped without an exception, and
                    // the loop goes on with the next entity.
                    db.insertWithOnConflict("notifications", null, v, SQLiteDatabase.CONFLICT_IGNORE)
                }
                db.setTransactionSuccessful()
            } finally {
                // endTransaction in finally rolls everything back when setTransactionSuccessful
                // was not reached, such as when an insert throws.
                db.endTransaction()
            }
        }
    }
}

/**
 * Rebuilds the shown page when something its rows show has changed; the mask says what (16: the
 * notification dots were switched or an app's notifications changed).
 */
class StateTracker(private val host: ActionHost) {
    /**
     * The changes not shown yet.
     */
    @JvmField
    var invalid = 0L

    /**
     * Bits accumulate with OR until a call with now set clears them all; invalidate(16, false)
     * then invalidate(4, true) takes invalid from 0 to 16, then 20, then 0.
     */
    fun invalidate(what: Long, now: Boolean) {
        invalid = invalid or what
        if (now) {
            // The bits are cleared before the refresh, and also when the current item is not an
            // EditorBase, in which case nothing is refreshed.
            invalid = 0L
            (host.navigator.currentItem as? EditorBase)?.refreshItems()
        }
    }
}
