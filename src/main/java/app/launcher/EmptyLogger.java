/*
 * A Koin logger built at level NONE whose display writes a prefixed line with the level and the
 * message to System.err.
 */
package app.launcher;

public final class EmptyLogger extends org.koin.core.logger.Logger {
    /**
     * Messages go to standard error with their level, whatever that level is.
     */
    public EmptyLogger() {
        super(org.koin.core.logger.Level.NONE);
    }

    @Override
    public void display(org.koin.core.logger.Level level, String msg) {
        System.err.println("should not see this - " + level + " - " + msg);
    }
}
