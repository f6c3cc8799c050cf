/*
 * Consumed by StatusBarHost.dispatch, which toggles the window's fullscreen flag.
 */
package app.launcher;

/**
 * What a drag from the top asks of the status bar.
 */
public enum StatusBarAction {
    HIDE_STATUS_BAR,
    PEEK_STATUS_BAR
}
