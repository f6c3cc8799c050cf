/*
 * Immutable value tying a stored entry's numeric id to its package, activity class and user
 * number, all set once in the constructor.
 */
package app.launcher;

/**
 * The identity of a stored app entry: its id, activity and user.
 */
public final class IndexInfo {
    public final int id;
    public final String packageName;
    public final String className;
    public final long user;

    public IndexInfo(int id, String packageName, String className, long user) {
        this.id = id;
        this.packageName = packageName;
        this.className = className;
        this.user = user;
    }
}
