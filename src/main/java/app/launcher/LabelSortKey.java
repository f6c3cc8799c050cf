/*
 * Builds a section entry of type 1 whose text is the label's fast-scroll letter.
 */
package app.launcher;

import java.util.Locale;

/**
 * The fast-scroll letter of a label: its first letter upper-cased, or "#" when it does not start
 * with a letter.
 */
public class LabelSortKey extends SectionItem {
    public LabelSortKey(CharSequence label) {
        super(1, letterOf(label));
    }

    static String letterOf(CharSequence label) {
        if (label == null || label.length() == 0 || !Character.isLetter(label.charAt(0))) {
            return "#";
        }
        // Locale.ROOT keeps the result independent of the device locale; "zebra" gives "Z".
        return String.valueOf(label.charAt(0)).toUpperCase(Locale.ROOT);
    }
}
