/*
 * Groups are equal when they have the same class and the same label text, and hashCode hashes that
 * same text, so equal groups hash alike.
 */
package app.launcher;

/**
 * The key of a section of the list: rows with the same group sit under one label.
 */
public abstract class DiffGroup {
    public final int kind;

    public DiffGroup(int kind) {
        this.kind = kind;
    }

    public abstract CharSequence getLabel();

    public long getStableId() {
        return kind;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // String.valueOf turns a null label into "null", so two null labels count as equal.
        return other != null && other.getClass() == getClass()
                && String.valueOf(getLabel()).equals(String.valueOf(((DiffGroup) other).getLabel()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(getLabel()).hashCode();
    }
}
