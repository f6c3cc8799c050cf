/*
 * A mutable holder: all six fields are public and non-final, and the constructor only copies its
 * arguments, without checks.
 */
package app.launcher;

/**
 * A stored event: a name and a detail (such as "launch" and an item's key), its time, a type and
 * the group of the item it concerns.
 */
public final class EventEntry {
    public int id;
    public String name;
    public String detail;
    public long time;
    public int type;
    public long group;

    public EventEntry(int id, String name, String detail, long time, int type, long group) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.time = time;
        this.type = type;
        this.group = group;
    }
}
