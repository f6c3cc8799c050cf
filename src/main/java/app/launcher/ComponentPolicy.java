package app.launcher;

/**
 * A component's policy, as ComponentHost hands it out.
 */
public interface ComponentPolicy {
}
