/*
 * Holds a display name, key and icon; of turns a null Person into a null sender and otherwise
 * copies the person's name, key and icon, while name-only senders leave key and icon null.
 */
package app.launcher;

import android.app.Person;
import android.graphics.drawable.Icon;

/**
 * The author of a messaging-style message: a person with a key and an icon, or only a name.
 */
public final class MessageSender {
    public final CharSequence name;
    public final String key;
    public final Icon icon;

    public MessageSender(CharSequence name, String key, Icon icon) {
        this.name = name;
        this.key = key;
        this.icon = icon;
    }

    public static MessageSender of(Person person) {
        return person == null ? null : new MessageSender(person.getName(), person.getKey(), person.getIcon());
    }
}
