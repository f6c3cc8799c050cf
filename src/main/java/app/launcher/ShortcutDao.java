/*
 * The storage interface for shortcut rows (ItemData). Rows are found by their int id, by package,
 * activity and user serial for listing, or by package, shortcut id and user serial for single
 * lookups. Ids are assigned on insert, and later calls use them for update, updateFlags and
 * delete.
 */
package app.launcher;

import java.util.List;

/**
 * The stored shortcuts (ItemData), keyed by their id; an item's InfoId group is that id.
 */
public interface ShortcutDao {
    ItemData getById(int id);

    List<ItemData> getAll();

    /**
     * The shortcuts of the app's activity that the user pinned, by rank.
     */
    List<ItemData> getPinnedShortcuts(String packageName, String className, long userSerial);

    /**
     * Every shortcut of the app's activity, by rank; the list may be changed by the caller.
     */
    List<ItemData> getShortcuts(String packageName, String className, long userSerial);

    ItemData find(String packageName, String shortcutId, long userSerial);

    /**
     * Looks up by shortcut id alone; findId narrows the same lookup to a package.
     */
    Integer getId(String shortcutId);

    Integer findId(String packageName, String shortcutId);

    /**
     * Stores a new shortcut and gives it its id.
     */
    void insert(ItemData item);

    /**
     * Writes the whole item back under its existing id.
     */
    void update(ItemData item);

    /**
     * Stores new flags for the shortcut with this id.
     */
    void updateFlags(int id, int flags);

    void delete(ItemData item);

    /**
     * Whether a stored feed lists the shortcut.
     */
    boolean isInUse(LaunchableItem shortcut);
}
