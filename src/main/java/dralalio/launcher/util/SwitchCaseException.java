/*
 * An unchecked exception whose message is the value as text, or "null" for null.
 */
package dralalio.launcher.util;

/**
 * Thrown when a switch meets a value that none of its cases handles.
 */
public final class SwitchCaseException extends RuntimeException {
    public SwitchCaseException(Object value) {
        super(String.valueOf(value));
    }
}
