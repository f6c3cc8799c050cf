/*
 * One abstract method, so an implementer can be a lambda.
 */
package app.launcher;

/**
 * Told when the remote-config values change.
 */
public interface StateListener {
    void refreshUpdateState();
}
