/*
 * Extends the empty EventSink with one method taking an id and its count.
 */
package app.launcher;

/**
 * Records the usage count of the shortcut with the given id.
 */
public interface EventRecorder extends EventSink {
    void record(int id, int count);
}
