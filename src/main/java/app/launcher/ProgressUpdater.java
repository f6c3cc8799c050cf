package app.launcher;

import androidx.work.impl.WorkDatabase;

public class ProgressUpdater implements ProgressCallback {

    static {
        // Runs once, when the class loads.
        Logger.setTag ("WorkProgressUpdater");
    }

    public ProgressUpdater (
            WorkDatabase workDatabase,
            TaskExecutor taskExecutor) {
    }

}
