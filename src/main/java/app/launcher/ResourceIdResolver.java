/*
 * Abstract store of LookupResult entries looked up by package, class name and user. Counting,
 * querying, inserting, updating, removing and reordering are left to subclasses. applyOperations
 * is the only concrete method and turns usage scores into moveEntry calls.
 */
package app.launcher;

import java.util.List;

public abstract class ResourceIdResolver {
    public abstract void clear();

    public abstract int countEntries(String packageName);

    public abstract void delete(LookupResult... entries);

    public abstract Integer findColor(String packageName, long user);

    public abstract Integer findId(String packageName, String className, long user);

    public abstract LookupResult findEntry(String packageName, String className, long user);

    public abstract LookupResult[] getAllEntries();

    public abstract LookupResult getEntry(int id);

    public abstract IndexInfo[] getIndexes();

    public abstract SchemaInfo[] getSchemas();

    public abstract Integer getVersion();

    public abstract void insert(LookupResult entry);

    public abstract void insertAll(List<LookupResult> entries);

    public abstract List<LookupResult> listByTime(long timestamp);

    public abstract List<Integer> listIds(long timestamp, int flag);

    public abstract void moveEntry(int fromPosition, int toPosition);

    public abstract int[] queryIds(String packageName, long user);

    public abstract List<LookupResult> queryEntries(String packageName, long user);

    public abstract int removeAll(List<String> packages);

    public abstract void removeByIds(List<Integer> ids);

    public abstract void removeIds(int[] ids);

    public abstract void remove(LookupResult entry);

    public abstract byte[] readBytes(String key, String column, long value);

    public abstract byte[] readFile(int id);

    public abstract void updateAll(List<LookupResult> entries);

    public abstract int countInstalled(List<String> packages);

    /**
     * Drops the saved icon of every entry.
     */
    public abstract void clearIcons();

    /**
     * Applies the operations in array order and skips null slots, so each move sees positions as
     * left by the earlier ones; for example, [score for id 2 with priority 0, null] gives one
     * call, moveEntry(2, 0).
     */
    public void applyOperations(MostUsedController.UsageScore[] operations) {
        for (MostUsedController.UsageScore operation : operations) {
            if (operation != null) {
                InfoId target = operation.target.key;
                if (target.type == 0) {
                    // Moves the entry at the target's group position to the position given by
                    // priority.
                    moveEntry(target.id, operation.priority);
                } else {
                    // A target of any type other than 0 stops the loop here, and moves already
                    // made stay applied.
                    throw new IllegalStateException("Check failed.");
                }
            }
        }
    }
}
