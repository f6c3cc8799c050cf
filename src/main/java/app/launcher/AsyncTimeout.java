/*
 * Makes okio's protected timeout-exception factory public; it only delegates, so the built
 * exception is unchanged.
 */
package app.launcher;

import java.io.IOException;

/**
 * okio's AsyncTimeout, with the exception it builds for an elapsed timeout open to the sinks that
 * run inside it.
 */
public class AsyncTimeout extends okio.AsyncTimeout {
    @Override
    public IOException newTimeoutException(IOException cause) {
        return super.newTimeoutException(cause);
    }
}
