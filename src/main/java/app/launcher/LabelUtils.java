package app.launcher;

/**
 * Label text as one line: line breaks and runs of spaces become one space, and the ends are
 * trimmed.
 */
public final class LabelUtils {
    private LabelUtils() {
    }

    public static String normalize(String label) {
        // Null passes through. Example: "  Mail\n  App " becomes "Mail App".
        return label == null ? null : label.replaceAll("\\s+", " ").trim();
    }
}
