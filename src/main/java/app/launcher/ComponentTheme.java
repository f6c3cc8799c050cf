package app.launcher;

/**
 * A component's theme, as ComponentHost hands it out.
 */
public interface ComponentTheme {
}
