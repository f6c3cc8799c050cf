package app.launcher;

/**
 * The answer of a remote state service to a session request.
 */
public class SessionResponse {
}
