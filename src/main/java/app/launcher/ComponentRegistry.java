package app.launcher;

/**
 * A component's registry, as ComponentHost hands it out.
 */
public interface ComponentRegistry {
}
