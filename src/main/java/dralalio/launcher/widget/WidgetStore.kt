/*
 * Keeps one SQLite row per placed widget and maps rows to WidgetSizeParams. Reads go through
 * firstRow, which appends a clause to one fixed SELECT and builds the params from the first
 * matching row. Writes go through insert, update and delete by row id.
 */
package dralalio.launcher.widget

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.launcher.WidgetSizeParams

/**
 * The widgets placed in the launcher, one row each.
 */
class WidgetStore(context: Context) : SQLiteOpenHelper(context, "widgets.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // The defaults put a new widget at full width, with no flags, alignment 0 and height 0.
        // AUTOINCREMENT keeps the ids of deleted rows from being used again.
        db.execSQL("CREATE TABLE widgets (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, label TEXT NOT NULL, package TEXT NOT NULL, user INTEGER NOT NULL, component TEXT NOT NULL, app_widget_id INTEGER NOT NULL, flags INTEGER NOT NULL DEFAULT 0, align INTEGER NOT NULL DEFAULT 0, width_percent INTEGER NOT NULL DEFAULT 100, height INTEGER NOT NULL DEFAULT 0)")
    }

    /**
     * Version 1 is the only schema, so there is nothing to migrate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun get(id: Int): WidgetSizeParams? = firstRow("WHERE id = ?", arrayOf(id.toString()))

    /**
     * The widget stored first; null when there is none.
     */
    fun first(): WidgetSizeParams? = firstRow("ORDER BY id LIMIT 1", null)

    /**
     * The constructor arguments are read by column index, so the order of the SELECT columns must
     * match them. The component is parsed back from its flattened form, and a string that does not
     * parse throws.
     */
    private fun firstRow(clause: String, args: Array<String>?): WidgetSizeParams? =
        readableDatabase.rawQuery("SELECT id, title, label, package, user, component, app_widget_id, flags, align, width_percent, height FROM widgets $clause", args).use { c ->
            if (!c.moveToFirst()) null else WidgetSizeParams(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4),
                ComponentName.unflattenFromString(c.getString(5))!!, c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10))
        }

    /**
     * Stores a newly placed widget, full width at the given height in dp; returns its row id.
     */
    fun insert(title: String, packageName: String, userSerial: Long, provider: ComponentName, appWidgetId: Int, height: Int): Int =
        writableDatabase.insert("widgets", null, ContentValues().apply {
            // SQLiteDatabase.insert returns -1 on failure, and that -1 becomes the returned id.
            put("title", title)
            // The label starts as a copy of the title.
            put("label", title)
            put("package", packageName)
            put("user", userSerial)
            put("component", provider.flattenToString())
            put("app_widget_id", appWidgetId)
            // Columns left out take the table defaults: width 100 percent, with flags and align at
            // 0.
            put("height", height)
        }).toInt()

    fun update(id: Int, values: ContentValues) {
        // Only the columns in values change, and an unknown id changes nothing.
        writableDatabase.update("widgets", values, "id = ?", arrayOf(id.toString()))
    }

    /**
     * Saves the width in percent and the height in dp.
     */
    fun updateCellSize(id: Int, widthPercent: Int, height: Int) {
        // Sets both size columns in a single update.
        update(id, ContentValues().apply {
            put("width_percent", widthPercent)
            put("height", height)
        })
    }

    fun delete(id: Int) {
        // Deleting an id with no row has no effect.
        writableDatabase.delete("widgets", "id = ?", arrayOf(id.toString()))
    }
}
