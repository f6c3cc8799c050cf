/*
 * Handles a failed module-completed notification. It resets the service connection, logs the
 * bundle's error code, and asks the service to notify again with one fewer retry.
 */
package app.launcher;

import android.os.Bundle;
import android.util.Log;

public final class NotifyRetryCallback extends RetryableTask<Void> {
    public final ModuleService service;
    public final int moduleId;
    public final String moduleName;
    public final int retriesLeft;

    public NotifyRetryCallback(ModuleService moduleService, Scheduler scheduler, int moduleId, String moduleName, int retriesLeft) {
        super(moduleService, scheduler);
        this.service = moduleService;
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public final void onError(Bundle bundle) {
        // The connection is reset before any retry, even when no retries remain.
        this.service.connection.reset();
        int errorCode = bundle.getInt("error_code");
        ModuleService.LOG.log(Log.ERROR, "onError(%d), retrying notifyModuleCompleted...", new Object[]{errorCode});
        // With retriesLeft at 2, the service is called again with 1, and then with 0. At 0 nothing
        // is resent, which ends the chain.
        int remaining = this.retriesLeft;
        if (remaining > 0) {
            this.service.notifyModuleCompleted(this.moduleId, this.moduleName, remaining - 1);
        }
    }
}
