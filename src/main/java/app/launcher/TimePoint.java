/*
 * Immutable wrapper of one long. numericValue returns it unchanged.
 */
package app.launcher;

/**
 * A point in time, in epoch milliseconds.
 */
public final class TimePoint {
    private final long millis;

    public TimePoint(long millis) {
        this.millis = millis;
    }

    public long numericValue() {
        return millis;
    }
}
