/*
 * An unchecked exception with a message and a cause; the constructor's int argument is not kept.
 */
package dralalio.launcher.util;

/**
 * Thrown when a stored or requested item cannot be turned into a launcher item.
 */
public final class EntityException extends RuntimeException {
    /**
     * The mask only says which arguments were left out.
     */
    public EntityException(String message, Throwable cause, int mask) {
        super(message, cause);
    }
}
