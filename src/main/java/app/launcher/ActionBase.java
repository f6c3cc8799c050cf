package app.launcher;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * A change to an item that runs by itself once built: execute runs on a background thread, and
 * the changed item it reports takes the old one's place in the app list, on the main thread.
 */
public abstract class ActionBase {
    public final ActionHost host;

    public ActionBase(ActionHost host) {
        this.host = host;
        // Started, not run here: the subclass's fields are set only once this constructor returns.
        BuildersKt.launch(host, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            execute(item -> BuildersKt.launch(host, Dispatchers.getMain(), CoroutineStart.DEFAULT, (main, next) -> {
                host.appRepository.update(item);
                return kotlin.Unit.INSTANCE;
            }));
            return kotlin.Unit.INSTANCE;
        });
    }

    public abstract void execute(ActionModel.Callback callback);
}
