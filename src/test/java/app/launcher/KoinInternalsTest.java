/*
 * Checks that EmptyLogger reports Level.NONE and writes nothing to standard error when asked to
 * log an error.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.koin.core.logger.Level;

public class KoinInternalsTest {
    @Test
    public void emptyLoggerDropsEveryMessage() {
        EmptyLogger logger = new EmptyLogger();
        assertEquals(Level.NONE, logger.getLevel());
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Standard error is swapped for a buffer and restored in finally, so later tests keep the
        // real stream even if error() throws.
        System.setErr(new PrintStream(captured));
        try {
            logger.error("lost");
        } finally {
            System.setErr(err);
        }
        assertEquals(0, captured.size());
    }
}
