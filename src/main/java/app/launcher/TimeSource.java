/*
 * Implementers supply now(). The interface constant is one shared value, not one per
 * implementation.
 */
package app.launcher;

/**
 * A clock: the current time in epoch milliseconds.
 */
public interface TimeSource {
    /** The time point of the first read, kept for the process. */
    kotlin.Lazy<TimePoint> current = kotlin.LazyKt.lazy(() -> new TimePoint(SystemTimeSource.INSTANCE.now()));

    long now();
}
