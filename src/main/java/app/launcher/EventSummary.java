/*
 * An immutable value of four public final fields, set only through its constructor.
 */
package app.launcher;

/**
 * The number of events of one name and detail, and the time of the last one.
 */
public final class EventSummary {
    public final String name;
    public final String detail;
    public final int count;
    public final long lastTime;

    public EventSummary(String name, String detail, int count, long lastTime) {
        this.name = name;
        this.detail = detail;
        this.count = count;
        this.lastTime = lastTime;
    }
}
