package app.launcher;

/**
 * A request to open a session with a remote state service.
 */
public class SessionRequest {
}
