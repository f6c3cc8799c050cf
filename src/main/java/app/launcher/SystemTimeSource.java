/*
 * Supplies wall-clock time in epoch milliseconds through a shared singleton.
 */
package app.launcher;

public class SystemTimeSource implements TimeSource {
    public static final SystemTimeSource INSTANCE = new SystemTimeSource();

    public long now() {
        return System.currentTimeMillis();
    }
}
