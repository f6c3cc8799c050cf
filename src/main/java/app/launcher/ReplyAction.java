/*
 * Wraps a notification's reply action with its pending intent, remote input and ready-made
 * choices; send packs a typed text into a fill-in intent and fires the pending intent.
 */
package app.launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * The action of a notification that takes a typed reply, with up to three ready-made replies.
 */
public final class ReplyAction {
    public final NotificationItem item;
    public final NotificationAction action;
    public final Notification.Action platformAction;
    public final PendingIntent pendingIntent;
    public final RemoteInput remoteInput;
    public final List<CharSequence> choices;

    public ReplyAction(NotificationItem item, NotificationAction action, Notification.Action platformAction, PendingIntent pendingIntent, RemoteInput remoteInput, List<CharSequence> choices) {
        this.item = item;
        this.action = action;
        this.platformAction = platformAction;
        this.pendingIntent = pendingIntent;
        this.remoteInput = remoteInput;
        this.choices = choices;
    }

    /**
     * Sends the text as the reply: the intent carries it under the remote input's result key.
     * False when the app's intent is gone.
     */
    public boolean send(Context context, CharSequence text) {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle results = new Bundle();
        // The text is keyed by this remote input's result key, the key the receiving app reads.
        results.putCharSequence(remoteInput.getResultKey(), text);
        // RemoteInput.addResultsToIntent attaches the bundle for all of the action's remote inputs
        // to the fill-in intent.
        RemoteInput.addResultsToIntent(action.remoteInputs, intent, results);
        try {
            // Request code 0; the fill-in intent is merged into the app's pending intent when it
            // is sent.
            pendingIntent.send(context, 0, intent);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
