/*
 * A checked exception with a message and a cause; the second constructor also takes an int, which
 * it does not keep.
 */
package dralalio.launcher.util;

/**
 * Thrown when a signed token or its signature is invalid.
 */
public final class SIException extends Exception {
    public SIException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The mask only says which arguments were left out.
     */
    public SIException(String message, Throwable cause, int mask) {
        super(message, cause);
    }
}
