/*
 * Bundles an owning install service, a module callback and a CallbackTag labelled
 * OnRequestInstallCallback, all fixed at construction.
 */
package app.launcher;

public final class InstallCallbackHolder extends InstallCallbackBase {
    public final InstallService owner;
    public final CallbackTag callback;
    public final ModuleCallback executor;

    public InstallCallbackHolder(InstallService owner, ModuleCallback executor) {
        super();
        this.owner = owner;
        this.callback = new CallbackTag("OnRequestInstallCallback");
        this.executor = executor;
    }
}
