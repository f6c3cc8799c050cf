/*
 * Holds a query's mode as an int, fixed once built.
 */
package app.launcher;

/**
 * What a query asks for, as a mode number.
 */
public final class QueryOptions {
    public final int mode;

    public QueryOptions(int mode) {
        this.mode = mode;
    }
}
