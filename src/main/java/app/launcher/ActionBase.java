/*
 * Starts a subclass's work from the base constructor. A coroutine on the main dispatcher starts
 * another on IO, and that one calls execute with a callback. Each item reported through the
 * callback is passed to the app repository in a fresh main-thread coroutine. All of these
 * coroutines belong to the host's scope, so cancelling that scope stops any pending stage.
 */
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
        // Posted to the main thread, where actions are built, so the subclass's fields are set by
        // the time execute starts.
        BuildersKt.launch(host, Dispatchers.getMain(), CoroutineStart.DEFAULT, (main, started) ->
            BuildersKt.launch(host, Dispatchers.getIO(), CoroutineStart.DEFAULT, (io, running) -> {
                execute(item -> BuildersKt.launch(host, Dispatchers.getMain(), CoroutineStart.DEFAULT, (result, reported) -> {
                    host.appRepository.update(item);
                    return kotlin.Unit.INSTANCE;
                }));
                return kotlin.Unit.INSTANCE;
            }));
    }

    public abstract void execute(ActionModel.Callback callback);
}
