/*
 * An immutable record of five values, fixed at construction. Nothing checks their ranges, and key
 * may be null.
 */
package app.launcher;

/**
 * One item of a stored feed: the feed's type and variant, the item's key and its position.
 */
public final class Descriptor {
    public final int type;
    public final int variant;
    public final InfoId key;
    public final int position;
    public final int flags;

    public Descriptor(int type, int variant, InfoId key, int position, int flags) {
        this.type = type;
        this.variant = variant;
        this.key = key;
        this.position = position;
        this.flags = flags;
    }
}
