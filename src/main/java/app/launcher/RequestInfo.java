package app.launcher;

/**
 * Who asks a remote service, sent along with a request.
 */
public class RequestInfo {
}
