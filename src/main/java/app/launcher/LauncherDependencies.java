/*
 * Holds a context and two schedulers, one primary and one for I/O, in final fields set once by the
 * constructor.
 */
package app.launcher;

import android.content.Context;

public class LauncherDependencies {

    public final Context context;
    public final Scheduler primaryScheduler;
    public final Scheduler ioScheduler;

    public LauncherDependencies(Context context, Scheduler primaryScheduler, Scheduler ioScheduler) {
        this.context = context;

        this.primaryScheduler = primaryScheduler;
        this.ioScheduler = ioScheduler;
    }
}
