/*
 * A confirmation dialog that is always shown non-cancelable. Building it installs a skip listener
 * and clears queryFlags on the host options. When not forced, it hands itself to a PromptUpdater;
 * when forced, it records true in its history at once. It then shows itself.
 */
package app.launcher;

import dralalio.launcher.dialog.DialogManager;

public final class ConfirmPrompt extends DialogBase {
    public final ActionHost host;
    public final boolean forced;
    public final ActionHistory<Boolean> state;

    public boolean checked;


    public ConfirmPrompt(ActionHost host, boolean forced) {
        this.host = host;
        this.forced = forced;

        state = new ActionHistory<>(forced);

        host.options.setSkipListener(new SkipListener(host));
        host.options.queryFlags = false;

        if (!forced) {
            new PromptUpdater(host, this);
        } else {
            state.add(true);
        }

        DialogManager.show(host.listener, this, false, 2);
    }

    @Override
    public DialogPresenter createPresenter(ComposeScope screen) {
        return new PromptScreen(screen, this);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

}
