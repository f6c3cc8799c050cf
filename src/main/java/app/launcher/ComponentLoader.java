package app.launcher;

/**
 * A component's loader, as ComponentHost hands it out.
 */
public interface ComponentLoader {
}
