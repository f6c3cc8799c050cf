/*
 * Builds the text shown for a notification item, all in the constructor: the app label from the
 * ApplicationInfo stored in the extras, a title, a body whose layout depends on the notification
 * template, and an optional relative timestamp. MessagingStyle shows only the newest message,
 * InboxStyle shows the main text plus the first inbox line, and any other template shows the main
 * text. A title that repeats the app label or the sender is dropped.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Parcelable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NotificationText {

    public final CharSequence appName;

    public final CharSequence title;
    public final CharSequence text;

    public final RelativeTime timestamp;

    public NotificationText(NotificationItem item) {
        Bundle extras = item.extras;
        Context context = item.context;
        long when = item.notification.when;
        String appInfoKey;
        // The fallback key is read only when "android.appInfo" is absent, not when it is present
        // but null.
        if (extras.containsKey("android.appInfo")) {
            appInfoKey = "android.appInfo";
        } else {
            appInfoKey = "android.rebuild.applicationInfo";
        }
        ApplicationInfo appInfo = (ApplicationInfo) extras.getParcelable(appInfoKey);
        CharSequence label = null;
        // appName stays null when neither key yields an ApplicationInfo.
        if (appInfo != null) {
            label = context.getPackageManager().getApplicationLabel(appInfo).toString();
        }
        appName = label;
        String template = item.template;
        boolean showsText = item.showsText();
        CharSequence titleText = item.extras.getCharSequence("android.title");
        // A title equal to the app label is dropped, so the label is not shown twice.
        if (titleText == null || Intrinsics.areEqual(titleText, label)) {
            titleText = null;
        }
        StringBuilder sb = new StringBuilder();
        // Before N, a MessagingStyle item skips this branch and falls through to the plain-text
        // branch when showsText is true.
        if (SdkLevels.atLeastN && Intrinsics.areEqual(template, "android.app.Notification$MessagingStyle")) {
            Parcelable[] parcelableArray = item.extras.getParcelableArray("android.messages");
            if (parcelableArray != null) {
                List<MessagingMessage> messages = MessagingMessage.Companion.fromParcelables(parcelableArray);
                if (!messages.isEmpty()) {
                    // Only the last message is used; with conversation title T, sender S and text
                    // M the body becomes "T\nS: M".
                    MessagingMessage message = (MessagingMessage) CollectionsKt.last(messages);
                    MessageSender sender = message.sender;
                    CharSequence senderName;
                    if (sender != null) {
                        senderName = sender.name;
                    } else {
                        senderName = null;
                    }
                    CharSequence conversationTitle = item.extras.getCharSequence("android.conversationTitle");
                    boolean hasConversationTitle = conversationTitle != null && conversationTitle.length() != 0;
                    // The title is cleared when a conversation title takes its place, or when it
                    // only repeats the sender name.
                    if (hasConversationTitle || Intrinsics.areEqual(senderName, titleText)) {
                        titleText = null;
                    }
                    if (hasConversationTitle) {
                        sb.append(conversationTitle);
                        sb.append('\n');
                    }
                    if (senderName != null && senderName.length() != 0) {
                        sb.append(senderName);
                        sb.append(": ");
                    }
                    sb.append(message.text);
                }
            }
        } else if (Intrinsics.areEqual(template, "android.app.Notification$InboxStyle")) {
            // The main text is appended even when showsText is false; only the inbox line depends
            // on it.
            appendText(item.extras, sb);
            if (showsText) {
                CharSequence[] lines = item.extras.getCharSequenceArray("android.textLines");
                if (lines != null) {
                    CharSequence firstLine;
                    // An empty textLines array adds no inbox line.
                    if (lines.length == 0) {
                        firstLine = null;
                    } else {
                        firstLine = lines[0];
                    }
                    if (firstLine != null) {
                        sb.append(firstLine);
                    }
                }
            }
        } else if (showsText) {
            appendText(item.extras, sb);
        }
        title = titleText;
        // The body can end with a newline when appendText was the last thing to write.
        text = sb.toString();
        RelativeTime time = null;
        // A timestamp is created only when showWhen is set and when is non-zero; otherwise
        // timestamp is null.
        if (extras.getBoolean("android.showWhen") && when != 0L) {
            time = new RelativeTime(item.context, when, false, false, 12);
        }
        timestamp = time;
    }

    /**
     * Appends android.text followed by a newline; null or empty text appends nothing, so no blank
     * line is produced.
     */
    public final void appendText(Bundle extras, StringBuilder sb) {
        CharSequence text = extras.getCharSequence("android.text");
        if (text != null && text.length() != 0) {
            sb.append(text);
            sb.append('\n');
        }
    }
}
