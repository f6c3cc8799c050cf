/*
 * One request, recreating the home activity, for the activity hub.
 */
package app.launcher;

/**
 * Requests that the activity hub carries out on the home screen.
 */
public enum RestartAction {
    RECREATE_HOME_ACTIVITY
}
