/*
 * Static-only helper. The private constructor stops instances from being made.
 */
package app.launcher;

/**
 * Text helpers of the icon factory.
 */
public final class TextHelpers {
    private TextHelpers() {
    }

    /**
     * The first letter or digit of the text, upper-cased; null when it has none.
     */
    public static Character firstLetter(CharSequence text) {
        if (text == null)
            return null;
        // Scans left to right and stops at the first match. "  (7zip" gives '7', and "--" gives
        // null.
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (Character.isLetterOrDigit(c))
                return Character.toUpperCase(c);
        }
        return null;
    }
}
