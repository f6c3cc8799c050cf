package app.launcher;

/**
 * A component's bundle, as ComponentHost hands it out.
 */
public interface ComponentBundle {
}
