package app.launcher;

/**
 * Receives a running work item's progress.
 */
public interface ProgressCallback {
}
