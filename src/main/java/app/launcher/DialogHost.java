/*
 * Holds one DialogHostState and returns that same object from every getter, so all readers share
 * it and may change it. setProUnlocked flips the Pro flags and tells listeners; the static
 * addListener can also tell a new listener the state at once. DialogState turns the state into the
 * texts of a Pro offer. Its click goes to showAt, which opens HostActivity at once when Pro, or
 * else first shows a confirmation dialog whose positive button opens it.
 */
package app.launcher;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The Pro (licence) state. It starts locked; only the billing layer unlocks it, through
 * setProUnlocked.
 */
public final class DialogHost {
    public final ActionHost host;
    private final DialogHostState state = new DialogHostState();
    /**
     * Public and unsynchronised; listeners are added here and read in order when the state
     * changes.
     */
    public final List<Listener> listeners = new ArrayList<>();

    public DialogHost(ActionHost host) {
        this.host = host;
    }

    public DialogHostState getState() {
        return state;
    }

    public DialogHostState skipNextAvailable() {
        return state;
    }

    public DialogHostState getLicense() {
        return state;
    }

    /**
     * Weather refreshes are a Pro feature: off while the state is unpaid.
     */
    public boolean isRefreshDisabled() {
        // True on a fresh host, since every flag starts false.
        return !state.isPro;
    }

    /**
     * A purchase is in flight.
     */
    public boolean isPurchasing() {
        return state.pending;
    }

    /**
     * The billing layer sets the state from the verified purchases; a change is told to the
     * listeners.
     */
    public void setProUnlocked(boolean unlocked) {
        // Read before the assignment, so it compares the old value with the new one.
        final boolean changed = state.proUnlocked != unlocked;
        // Sets four flags to the same value; pending is left as it is.
        state.proUnlocked = state.isPro = state.enabled = state.isShowing = unlocked;
        if (changed) {
            // Iterates over a copy, so a listener may add or remove listeners during the call. For
            // example, false to true notifies everyone, while true to true notifies no one.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onLifecycleStart(state);
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Adds the listener and, when notifyNow (the default, mask bit 2), tells it the state at once.
     */
    public static void addListener(DialogHost host, Listener listener, boolean notifyNow, int mask) {
        host.addListener(listener);
        // Mask bit 2 tells the listener at once even when notifyNow is false; with mask 0 only
        // notifyNow decides.
        if ((mask & 2) != 0 || notifyNow) {
            listener.onLifecycleStart(host.state);
        }
    }

    /**
     * Told the licence state.
     */
    public interface Listener {
        void onLifecycleStart(DialogHostState state);
    }

    public DialogHostState state() {
        return state;
    }

    /**
     * The "Get Pro" offer that a dialog shows in place of a locked action; once paid, that Pro is
     * unlocked.
     */
    public DialogState getDialogState(boolean resetNextOnCancel, int mask) {
        // A new DialogState reads the texts for the state at this moment; the texts do not follow
        // later changes.
        return new DialogState(this);
    }

    public DialogState show(boolean resetNextOnCancel, int mask) {
        return getDialogState(resetNextOnCancel, mask);
    }

    /**
     * Tells the user that the action needs Pro; "See plans" opens the paywall over the activity of
     * the button. Once paid, the paywall opens at once: it tells that Pro is unlocked.
     */
    public void showAt(View anchor) {
        // With Pro already set, the paywall opens directly and no dialog is shown.
        if (state.isPro) {
            anchor.getContext().startActivity(new Intent(anchor.getContext(), HostActivity.class));
            return;
        }
        host.dialogManager.show(builder -> {
            builder.setTitle(R.string.pro_required_title);
            builder.setMessageResource(R.string.pro_required_message);
            ConfirmationDialog.Builder.setButtonResources(builder, R.string.pro_see_plans, android.R.string.cancel, 0, (dialog, button) -> {
                // Started from the button's context, not from the anchor's.
                button.getContext().startActivity(new Intent(button.getContext(), HostActivity.class));
                return Unit.INSTANCE;
            }, 4);
            return Unit.INSTANCE;
        });
    }

    public static final class DialogState {
        public final DialogHost host;
        public final CharSequence title, summary, positiveText, negativeText;
        /** The offer as a button: its text and the line under it. */
        public final CharSequence icon, label;
        /**
         * The button's click goes through onClick to showAt, with the tapped view as the anchor.
         */
        public final Function1<View, Unit> positiveListener = view -> {
            onClick(view);
            return Unit.INSTANCE;
        };

        public DialogState(DialogHost host) {
            this.host = host;
            // Title, icon and positive text are the same text, chosen by isPro when the state is
            // built.
            this.title = this.icon = this.positiveText = host.host.context.getText(host.state.isPro ? R.string.pro_title : R.string.pro_get);
            // The same choice gives both summary and label the unlocked or get-summary text.
            this.summary = this.label = host.host.context.getText(host.state.isPro ? R.string.pro_state_unlocked : R.string.pro_get_summary);
            this.negativeText = host.host.context.getText(android.R.string.cancel);
        }

        public void onClick(View v) {
            host.showAt(v);
        }
    }
}
