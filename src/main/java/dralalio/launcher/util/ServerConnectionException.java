/*
 * An IOException with only a message, so IOException handlers also catch it.
 */
package dralalio.launcher.util;

import java.io.IOException;

/**
 * Thrown when the server cannot be reached.
 */
public final class ServerConnectionException extends IOException {
    public ServerConnectionException(String message) {
        super(message);
    }
}
