// Stand-in for Google Play Core (not served here): a call to the asset
// delivery service whose errors come back as a bundle.
package app.launcher;

import android.os.Bundle;

public abstract class RetryableTask<T> {
    public final ModuleService service;
    public final Scheduler scheduler;

    public RetryableTask(ModuleService service, Scheduler scheduler) {
        this.service = service;
        this.scheduler = scheduler;
    }

    public abstract void onError(Bundle bundle);
}
