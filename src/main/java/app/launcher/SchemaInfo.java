/*
 * Holds an app entry's id, priority and launch count, all fixed at construction.
 */
package app.launcher;

/**
 * The usage order of a stored app entry: its id, priority and launch count.
 */
public final class SchemaInfo {
    public final int id;
    public final int priority;
    public final int launchCount;

    public SchemaInfo(int id, int priority, int launchCount) {
        this.id = id;
        this.priority = priority;
        this.launchCount = launchCount;
    }
}
