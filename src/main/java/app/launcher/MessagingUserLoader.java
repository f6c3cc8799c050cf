/*
 * Resolves the user of a messaging notification as a zero-argument Kotlin function over the given
 * extras: invoke returns a MessageSender, or null when the extras name nobody.
 */
package app.launcher;

import android.app.Notification;
import android.app.Person;
import android.os.Bundle;

/**
 * Reads the device user of a messaging notification, who wrote the messages without a sender.
 */
public final class MessagingUserLoader extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final Bundle extras;

    public MessagingUserLoader(Bundle extras) {
        super(0);
        this.extras = extras;
    }

    @Override
    public Object invoke() {
        // A present EXTRA_MESSAGING_PERSON decides the answer even when it yields a null sender;
        // EXTRA_SELF_DISPLAY_NAME is used only when that key is absent or atLeastP is false.
        if (SdkLevels.atLeastP && extras.containsKey(Notification.EXTRA_MESSAGING_PERSON)) {
            return MessageSender.of((Person) extras.getParcelable(Notification.EXTRA_MESSAGING_PERSON));
        }
        final CharSequence name = extras.getCharSequence(Notification.EXTRA_SELF_DISPLAY_NAME);
        return name != null ? new MessageSender(name, null, null) : null;
    }
}
