package app.launcher;

/**
 * Keeps a prompt that is not forced up to date: each time the home shows again, it adds whether
 * the launcher is now the default home app.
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
        prompt.state.add(StoreHelper.INSTANCE.isInstalled(host.context));
    }
}
