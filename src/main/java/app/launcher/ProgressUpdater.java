/*
 * A ProgressCallback whose class load computes a WorkManager log tag prefixed for progress
 * updates; its constructor stores nothing.
 */
package app.launcher;

import androidx.work.impl.WorkDatabase;

public class ProgressUpdater implements ProgressCallback {

    static {
        androidx.work.Logger.tagWithPrefix("WorkProgressUpdater");
    }

    public ProgressUpdater (
            WorkDatabase workDatabase,
            androidx.work.impl.utils.taskexecutor.TaskExecutor taskExecutor) {
    }

}
