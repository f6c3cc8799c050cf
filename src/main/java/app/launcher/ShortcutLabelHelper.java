/*
 * Turns a label into a key for comparing, using a locale that is read once when the helper is
 * made.
 */
package app.launcher;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Makes the sort key of a label: without accents, trimmed and lower-cased in the user's locale,
 * so "Émail" sorts with "email".
 */
public final class ShortcutLabelHelper {
    public final Locale locale;

    public ShortcutLabelHelper(ActionHost host) {
        this.locale = host.context.getResources().getConfiguration().getLocales().get(0);
    }

    public String normalize(CharSequence label, boolean stripAccents) {
        String text = String.valueOf(label).trim();
        if (stripAccents) {
            // NFD splits each accented letter into its base and its combining marks, and \p{M}+
            // deletes the marks, so "ñ" becomes "n".
            text = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        }
        return text.toLowerCase(locale);
    }

    // Bit 2 of the mask means stripAccents takes its default, true.
    public static String build(ShortcutLabelHelper helper, CharSequence label, boolean stripAccents, int mask) {
        // Example: mask 2 with stripAccents false still strips accents.
        return helper.normalize(label, (mask & 2) != 0 || stripAccents);
    }
}
