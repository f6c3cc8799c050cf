/*
 * Sorts labelled groups by integer kind first, then by label text.
 */
package app.launcher;

/**
 * A section with a kind and a label; sections sort by kind, then by label.
 */
public class SectionItem extends DiffGroup implements Comparable<SectionItem> {
    public static final SectionItem PADDING = new SectionItem(0, "");
    public final CharSequence label;

    public SectionItem(int kind, CharSequence label) {
        super(kind);
        this.label = label;
    }

    @Override
    public CharSequence getLabel() {
        return label;
    }

    @Override
    public int compareTo(SectionItem other) {
        int result = Integer.compare(kind, other.kind);
        // Labels compare as case-sensitive strings, so 'B' sorts before 'a', and a null label
        // compares as the text null.
        return result != 0 ? result : String.valueOf(label).compareTo(String.valueOf(other.label));
    }
}
