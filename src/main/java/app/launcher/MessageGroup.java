/*
 * Groups messages under one key and one sender, which the constructor takes from the first message
 * before placing that message first in the list; loadAvatar turns that sender's Icon into a
 * Drawable for the given context.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Consecutive messages of one sender.
 */
public final class MessageGroup {
    public final CharSequence key;
    public final MessageSender sender;
    public final List<MessagingMessage> messages = new ArrayList<>();

    public MessageGroup(CharSequence key, MessagingMessage first) {
        this.key = key;
        this.sender = first.sender;
        this.messages.add(first);
    }

    /**
     * The sender's picture; null when the sender has none.
     */
    public Drawable loadAvatar(Context context, int color) {
        if (sender == null || sender.icon == null) {
            return null;
        }
        return sender.icon.loadDrawable(context);
    }
}
