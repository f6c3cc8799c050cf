/*
 * Carries an error's numeric code and message as immutable fields.
 */
package app.launcher;

/**
 * An error with its code and message.
 */
public class BaseError {
    public final int code;
    public final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
