/*
 * A shared instance that opens a mail compose screen with a subject and body, and quietly does
 * nothing when no app can handle it.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the mail app with a new message; the person picks the recipient.
 */
public final class MailComposer {
    public static final MailComposer instance = new MailComposer();

    public void compose(Context context, String subject, String body, Object unused) {
        // mailto: with no address limits handlers to mail apps and leaves the recipient empty;
        // NEW_TASK lets a context that is not an activity start it.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no mail app is installed, the exception is swallowed and the call just returns.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
