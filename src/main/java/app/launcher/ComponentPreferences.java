package app.launcher;

/**
 * A component's preferences, as ComponentHost hands it out.
 */
public interface ComponentPreferences {
}
