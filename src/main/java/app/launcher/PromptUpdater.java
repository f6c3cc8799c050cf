/*
 * Registered in the tick listeners when built, it checks on each tick whether this launcher is the
 * default home, appends the answer to the prompt's state, and unregisters itself after the first
 * true.
 */
package app.launcher;

/**
 * Keeps a prompt that is not forced up to date: each time the home shows again, it adds whether
 * the launcher is now the default home app, until it is.
 */
public final class PromptUpdater implements TickListener {
    public final ActionHost host;
    public final ConfirmPrompt prompt;

    public PromptUpdater(ActionHost host, ConfirmPrompt prompt) {
        this.host = host;
        this.prompt = prompt;
        host.application.callbacks.listeners.add(this);
    }

    @Override
    public void onTick(long now) {
        final boolean isDefault = StoreHelper.INSTANCE.isDefaultHome(host.context);
        prompt.state.add(isDefault);
        if (isDefault) {
            host.application.callbacks.listeners.remove(this);
        }
    }
}
