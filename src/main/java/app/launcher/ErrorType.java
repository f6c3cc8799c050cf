package app.launcher;

/**
 * The error a ResultCallback reports.
 */
public class ErrorType {
}
