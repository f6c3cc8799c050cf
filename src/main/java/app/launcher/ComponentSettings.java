package app.launcher;

/**
 * A component's settings, as ComponentHost hands it out.
 */
public interface ComponentSettings {
}
