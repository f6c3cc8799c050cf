package app.launcher;

/**
 * An action that a target can run.
 */
public interface ActionLike {
}
