/*
 * Companion.fromParcelables turns message bundles into MessagingMessage values, reading text,
 * time, sender, MIME type and data Uri from each Bundle, with the sender from a stored Person or a
 * plain name.
 */
package app.launcher;

import android.app.Person;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of a MessagingStyle notification, read from its bundle in the notification extras.
 */
public final class MessagingMessage {
    public static final Companion Companion = new Companion();
    public final CharSequence text;
    public final long time;
    public final MessageSender sender;
    public final String mimeType;
    public final Uri dataUri;

    public MessagingMessage(CharSequence text, long time, MessageSender sender, String mimeType, Uri dataUri) {
        this.text = text;
        this.time = time;
        this.sender = sender;
        this.mimeType = mimeType;
        this.dataUri = dataUri;
    }

    public static final class Companion {
        /**
         * Bundles without text are skipped; the others keep their order.
         */
        public List<MessagingMessage> fromParcelables(Parcelable[] parcelables) {
            // A null array throws here; the capacity is the array length even when skipped entries
            // make the list shorter.
            final List<MessagingMessage> messages = new ArrayList<>(parcelables.length);
            for (Parcelable parcelable : parcelables) {
                // Entries that are not Bundles, null entries included, are skipped.
                if (!(parcelable instanceof Bundle)) {
                    continue;
                }
                final Bundle bundle = (Bundle) parcelable;
                final CharSequence text = bundle.getCharSequence("text");
                if (text == null) {
                    continue;
                }
                MessageSender sender = null;
                // When atLeastP holds and sender_person is present, that value decides even if it
                // yields a null sender; the plain sender name is read only otherwise.
                if (SdkLevels.atLeastP && bundle.containsKey("sender_person")) {
                    sender = MessageSender.of((Person) bundle.getParcelable("sender_person"));
                } else if (bundle.containsKey("sender")) {
                    sender = new MessageSender(bundle.getCharSequence("sender"), null, null);
                }
                // Missing keys fall back to Bundle defaults: time becomes 0, and type and uri
                // become null.
                messages.add(new MessagingMessage(text, bundle.getLong("time"), sender, bundle.getString("type"), (Uri) bundle.getParcelable("uri")));
            }
            return messages;
        }
    }
}
