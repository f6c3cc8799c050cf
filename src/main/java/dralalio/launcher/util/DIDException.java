/*
 * A checked exception with no message and no cause.
 */
package dralalio.launcher.util;

/**
 * Thrown when a signed token names no device id.
 */
public final class DIDException extends Exception {
    public DIDException() {
        super();
    }
}
