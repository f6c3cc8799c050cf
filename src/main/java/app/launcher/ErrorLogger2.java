package app.launcher;

public final class ErrorLogger2 extends LevelLogger {
    /**
     * Messages go to standard error with their level, whatever that level is.
     */
    public ErrorLogger2() {
        super(LogLevel.NONE);
    }

    @Override
    public void log(LogLevel level, String msg) {
        System.err.println("should not see this - " + level + " - " + msg);
    }
}
