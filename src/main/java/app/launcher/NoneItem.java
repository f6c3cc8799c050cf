/*
 * A placeholder diff entry labelled "NONE" with a fixed stable id. Every NoneItem equals every
 * other and they share one hash derived from that id, so a diff treats any two instances as the
 * same item.
 */
package app.launcher;

public final class NoneItem extends DiffGroup {
    public final long stableId;
    public final CharSequence label = "NONE";

    public NoneItem() {
        super(1);
        this.stableId = 412316860416L;
    }

    @Override
    public CharSequence getLabel() {
        return this.label;
    }

    @Override
    public long getStableId() {
        return this.stableId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof NoneItem;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.stableId);
    }
}
