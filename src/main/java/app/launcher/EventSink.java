package app.launcher;

/**
 * Where the usage counts of shortcuts go; an EventRecorder takes them one by one.
 */
public interface EventSink {
}
