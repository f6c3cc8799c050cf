package app.launcher;

/**
 * The options of a request to a remote state service.
 */
public class RequestOptions {
}
