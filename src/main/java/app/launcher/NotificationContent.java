/*
 * Turns a posted notification, wrapped in a NotificationItem, into the pieces a launcher card
 * displays: a capped action list with any free-form reply action moved to the front, a title, a
 * body text, small and large icons, an optional rounded big picture and a tint. The constructor
 * computes all of it once. It reads the item's extras, template name and platform Notification,
 * and branches on SdkLevels flags and LauncherApplication.supportsRichText. For messaging-style
 * notifications it first builds a ContentData of conversation title, grouped message body and
 * sender avatar, and that data then takes precedence over the regular title, text and large icon.
 * appendSummary, appendImage and createSpacer are helpers the constructor calls while building the
 * spanned texts.
 */
package app.launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.graphics.ColorUtils;

import dralalio.launcher.core.LauncherApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The constructor fixes the final fields and also sets tint and smallIcon, which stay mutable. It
 * leaves backgroundTint, textColor, actionCount and cachedFlag at their default values.
 */
public final class NotificationContent {

    /**
     * The actions to display for this notification.
     */
    public final List<NotificationAction> actions;
    /**
     * The reply action for this notification, if it has one. Otherwise null.
     */
    public final ReplyAction reply;
    /**
     * The parsed title of this notification.
     */
    public final CharSequence contentTitle;
    /**
     * The parsed content text of this notification.
     */
    public final CharSequence contentText;
    /**
     * The large icon to display for this notification.
     */
    public final Drawable largeIcon;
    /**
     * The big picture to display for this notification.
     */
    public final Drawable bigPicture;

    /**
     * The tint of this notification, derived from its color.
     */
    public ColorStateList tint;
    /**
     * The small icon of this notification.
     */
    public Drawable smallIcon;
    /**
     * The constructor leaves this null, unlike tint, which it always assigns.
     */
    public ColorStateList backgroundTint;
    /**
     * The colour of the card's texts and icon, for the theme in cachedFlag (ChipGroupItem sets both).
     */
    public int textColor;

    /**
     * The constructor leaves this at zero, and nothing here keeps it in step with actions.size().
     */
    public int actionCount;

    /**
     * Each instance gets its own lazy flag. On the first getValue() it is created through
     * AtomicBooleanSupplier.INSTANCE, which returns a new AtomicBoolean that starts false.
     * Kotlin's default lazy initialises it only once, even under concurrent access.
     */
    public final Lazy lazyFlag = LazyKt.lazy(AtomicBooleanSupplier.INSTANCE);

    /**
     * A nullable boxed Boolean that the constructor never sets, so it starts as null rather than
     * false.
     */
    public Boolean cachedFlag;

    /**
     * Fields are built in a fixed order. Actions come first, then the reply, which searches the
     * finished action list. Next comes the messaging ContentData, which the title, content text
     * and large-icon steps all consult, and last the icons and tint. item.extras and item.config
     * are dereferenced unconditionally, so they must not be null.
     */
    public NotificationContent(NotificationItem item) {
        // Nothing is recovered here: any Throwable, checked or unchecked, leaves through rethrow
        // unchanged.
        try {
            // Acquire values required below.
            final Bundle extras = item.extras;
            final String style = item.template;
            final CharSequence bigTitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
            final Context context = item.context;
            final Notification notification = item.notification;
            final NotificationText state = item.getState();
            // Used only for the tint at the end. There, white at alpha (int)(255 * 0.92F) = 234 is
            // composited over this colour, giving a pale wash of it; for example, pure red
            // 0xFFFF0000 becomes about 0xFFFFEAEA.
            final int color = item.color();
            final Notification nativeNotification = item.notification;
            final List<Notification.Action> notificationActions = item.config.actions;
            final Collection<NotificationAction> extraActions = item.actions;
            final Context baseContext = item.context;
            // Gather the actions, preparing a reasonable number of each.
            final ArrayList<NotificationAction> actions = new ArrayList<>();
            // Wearable-extender actions are preferred only when SdkLevels.atLeastN is false and
            // the extras hold the wearable extension bundle. Only the first three are tried, and
            // any that fromAction maps to null are dropped without a later one taking their place.
            // For example, five wearable actions with the second unconvertible give two actions.
            if (!SdkLevels.atLeastN && nativeNotification.extras.containsKey("android.wearable.EXTENSIONS")) {
                final Notification.WearableExtender wearableExtender = new Notification.WearableExtender(nativeNotification);
                final List<Notification.Action> wearableActions = wearableExtender.getActions();
                if (wearableActions != null && !wearableActions.isEmpty()) {
                    final int limit = Math.min(wearableActions.size(), 3);
                    for (int i = 0; i < limit; i++) {
                        final Notification.Action platformAction = wearableActions.get(i);
                        final NotificationAction action = NotificationAction.Companion.fromAction(platformAction);
                        if (action != null) {
                            actions.add(action);
                        }
                    }
                }
            }
            // Native actions are used only when the wearable step produced nothing, so the two
            // sources are never mixed. Again only the first three are tried.
            if (actions.isEmpty()) {
                final Notification.Action[] nativeActions = nativeNotification.actions;
                if (nativeActions != null && nativeActions.length != 0) {
                    final int limit = Math.min(nativeActions.length, 3);
                    for (int i = 0; i < limit; i++) {
                        final Notification.Action platformAction = nativeActions[i];
                        final NotificationAction action = NotificationAction.Companion.fromAction(platformAction);
                        if (action != null) {
                            actions.add(action);
                        }
                    }
                }
            }
            // Room left for config actions. Since 0 to 3 actions exist so far, this is 2, 2, 2 or
            // 1; with 3 actions it is min(4 - 3, 2) = 1. The total before the item's extra actions
            // therefore never exceeds four.
            final int count = Math.min(4 - actions.size(), 2);
            // Unlike the earlier sources, config actions are not passed through fromAction. Each
            // one is wrapped directly, with its icon loaded right away against the item's context
            // and a null last argument.
            if (count > 0 && !notificationActions.isEmpty() && SdkLevels.atLeastM) {
                final int limit = Math.min(notificationActions.size(), count);
                for (int i = 0; i < limit; i++) {
                    final Notification.Action platformAction = notificationActions.get(i);
                    final CharSequence actionTitle = platformAction.title;
                    final Icon icon = platformAction.getIcon();
                    final Drawable drawable = icon != null ? icon.loadDrawable(baseContext) : null;
                    final PendingIntent actionIntent = platformAction.actionIntent;
                    actions.add(new NotificationAction(platformAction, actionTitle, drawable, actionIntent, null));
                }
            }
            // The item's extra actions are appended without any cap, so the final list can hold
            // more than four entries.
            if (!extraActions.isEmpty()) {
                actions.addAll(extraActions);
            }
            // Look for reply action.
            final ReplyAction replyAction;
            // The reply is the first action, in list order, whose platform action has a
            // RemoteInput allowing free-form input and a non-null actionIntent. Actions without a
            // platform action are skipped. With no actions at all, reply is null.
            if (!actions.isEmpty()) {
                ReplyAction found = null;
                foundLabel:
                for (final NotificationAction action : actions) {
                    final Notification.Action platformAction = action.action;
                    if (platformAction != null) {
                        final RemoteInput[] inputs = platformAction.getRemoteInputs();
                        if (inputs != null) {
                            RemoteInput freeForm = null;
                            for (final RemoteInput ri : inputs) {
                                if (ri.getAllowFreeFormInput()) {
                                    freeForm = ri;
                                    break;
                                }
                            }
                            if (freeForm != null) {
                                final PendingIntent pi = platformAction.actionIntent;
                                if (pi != null) {
                                    // Suggestions from item.config win. Only when that list is
                                    // empty are the RemoteInput's own choices used, or an empty
                                    // list if it has none. Either way at most three remain: five
                                    // suggestions become a subList view of the first three.
                                    List choices = item.config.suggestions;
                                    if (choices.isEmpty()) {
                                        CharSequence[] charSequences = freeForm.getChoices();
                                        if (charSequences != null) {
                                            choices = ArraysKt.asList(charSequences);
                                        } else {
                                            choices = CollectionsKt.emptyList();
                                        }
                                    }
                                    if (choices.size() > 3) {
                                        choices = choices.subList(0, 3);
                                    }
                                    found = new ReplyAction(item, action, platformAction, pi, freeForm, choices);
                                    // The labelled break leaves the outer action loop, so later
                                    // actions with reply inputs are ignored once one is found.
                                    break foundLabel;
                                }
                            }
                        }
                    }
                }
                replyAction = found;
            } else {
                replyAction = null;
            }
            this.reply = replyAction;
            // Move reply action to front.
            if (this.reply != null) {
                final NotificationAction replyOption = this.reply.action;
                if (!actions.isEmpty() && CollectionsKt.first(actions) != replyOption) {
                    actions.remove(replyOption);
                    actions.add(0, replyOption);
                }
            }
            this.actions = actions;

            // Check if we should create special content data (for messaging style only).
            final ContentData contentData;
            // The template is matched by its exact platform class name, so only MessagingStyle
            // itself counts.
            final boolean isMessagingStyle = Intrinsics.areEqual(style, "android.app.Notification$MessagingStyle");
            // contentData is built only on SdkLevels.atLeastN with a MessagingStyle template and a
            // non-null EXTRA_MESSAGES array. In every other case it stays null and the regular
            // title, text and icon paths below are used.
            if (SdkLevels.atLeastN && isMessagingStyle) {
                final Bundle messagingExtras = item.extras;
                final Context messagingContext = item.context;
                final boolean isGroupConversation = item.groupConversation;
                final int messagingColor = item.color();

                final Parcelable[] messages = messagingExtras.getParcelableArray(Notification.EXTRA_MESSAGES);
                if (messages != null) {
                    CharSequence conversationTitle = messagingExtras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE);
                    // Spans are only kept when rich text is supported.
                    final Appendable bodyAppendable;
                    final CharSequence body;
                    // When rich text is supported, the body is a SpannableStringBuilder so bold,
                    // spacer and image spans survive. Otherwise it is a plain StringBuilder. Both
                    // are written through the same Appendable.
                    if (LauncherApplication.supportsRichText) {
                        final SpannableStringBuilder bodyBuilder = new SpannableStringBuilder();
                        bodyAppendable = bodyBuilder;
                        body = bodyBuilder;
                    } else {
                        final StringBuilder bodyBuilder = new StringBuilder();
                        bodyAppendable = bodyBuilder;
                        body = bodyBuilder;
                    }
                    // The device user's sender is loaded only on first use, which happens only
                    // when a group lacks its own sender and a name is needed.
                    final Lazy user = LazyKt.lazy(new MessagingUserLoader(messagingExtras));
                    final List<MessagingMessage> parsed = MessagingMessage.Companion.fromParcelables(messages);
                    // Group consecutive messages by their sender.
                    final List groups;
                    // Consecutive messages with the same sender key form one group. The key is the
                    // sender's key, else its name, compared with TextUtils.equals so two null keys
                    // match. For example, senders A, A, B, A give three groups: [A, A], [B], [A].
                    // Fewer than two messages skip the loop and yield one group or none.
                    if (parsed.size() < 2) {
                        if (!parsed.isEmpty()) {
                            final MessagingMessage message = (MessagingMessage) CollectionsKt.first(parsed);
                            final MessageSender sender = message.sender;
                            CharSequence senderKey;
                            if (sender == null) {
                                senderKey = null;
                            } else {
                                senderKey = sender.key;
                                if (senderKey == null) {
                                    senderKey = sender.name;
                                }
                            }
                            groups = Collections.singletonList(new MessageGroup(senderKey, message));
                        } else {
                            groups = CollectionsKt.emptyList();
                        }
                    } else {
                        // Six is only the initial capacity; the list grows as needed.
                        final ArrayList<MessageGroup> grouped = new ArrayList<>(6);
                        groups = grouped;
                        MessageGroup current = null;
                        CharSequence currentKey = null;
                        for (final MessagingMessage message : parsed) {
                            final MessageSender sender = message.sender;
                            CharSequence senderKey;
                            if (sender == null) {
                                senderKey = null;
                            } else {
                                senderKey = sender.key;
                                if (senderKey == null) {
                                    senderKey = sender.name;
                                }
                            }
                            // current is null only for the first message, so that message always
                            // opens a group.
                            if (current == null || !TextUtils.equals(senderKey, currentKey)) {
                                current = new MessageGroup(senderKey, message);
                                grouped.add(current);
                                currentKey = senderKey;
                            } else {
                                current.messages.add(message);
                            }
                        }
                    }
                    Drawable drawable;
                    // A single group in a conversation not flagged as a group conversation is
                    // shown without sender headers. Its avatar is loaded, with messagingColor
                    // passed along, only on SdkLevels.atLeastP.
                    if (groups.size() == 1 && !isGroupConversation) {
                        final MessageGroup group = (MessageGroup) CollectionsKt.single(groups);
                        drawable = SdkLevels.atLeastP ? group.loadAvatar(messagingContext, messagingColor) : null;
                        final Appendable groupAppendable;
                        final CharSequence groupText;
                        if (LauncherApplication.supportsRichText) {
                            final SpannableStringBuilder groupBuilder = new SpannableStringBuilder();
                            groupAppendable = groupBuilder;
                            groupText = groupBuilder;
                        } else {
                            final StringBuilder groupBuilder = new StringBuilder();
                            groupAppendable = groupBuilder;
                            groupText = groupBuilder;
                        }
                        // An empty conversation title falls back to the group sender's name, or to
                        // the lazily loaded user's name when the group has no sender. The title
                        // can still end up null.
                        if (conversationTitle == null || conversationTitle.length() == 0) {
                            MessageSender sender = group.sender;
                            if (sender == null) {
                                sender = (MessageSender) user.getValue();
                            }
                            if (sender != null) {
                                conversationTitle = sender.name;
                            } else {
                                conversationTitle = null;
                            }
                        }
                        // The group's messages are joined by single newlines, with none after the
                        // last. When rich text is on, each message's image attachment, if any,
                        // follows its text directly.
                        final int lastIndex = CollectionsKt.getLastIndex(group.messages);
                        int index = 0;
                        for (final MessagingMessage message : group.messages) {
                            groupAppendable.append(message.text);
                            if (LauncherApplication.supportsRichText) {
                                appendImage((SpannableStringBuilder) groupAppendable, message, messagingContext);
                            }
                            if (index != lastIndex) {
                                groupAppendable.append('\n');
                            }
                            index++;
                        }
                        bodyAppendable.append(groupText);
                    } else {
                        // This path handles several groups, any group conversation, and also zero
                        // groups, which leave the body empty. It always uses a
                        // SpannableStringBuilder, even without rich text, so the bold sender
                        // headers can be attached.
                        final SpannableStringBuilder groupsBuilder = new SpannableStringBuilder();
                        final int lastGroupIndex = CollectionsKt.getLastIndex(groups);
                        // Only the last ten groups are rendered. With 13 groups the loop starts at
                        // index 3; with 4 groups it starts at 0.
                        int groupIndex = Math.max(groups.size() - 10, 0);
                        final int groupCount = groups.size();
                        for (; groupIndex < groupCount; groupIndex++) {
                            final MessageGroup group = (MessageGroup) groups.get(groupIndex);
                            MessageSender sender = group.sender;
                            if (sender == null) {
                                sender = (MessageSender) user.getValue();
                            }
                            final int lastMessageIndex = CollectionsKt.getLastIndex(group.messages);
                            int index = 0;
                            boolean wroteSender = false;
                            // Messages with empty text are skipped but still advance index, so the
                            // newline check follows positions in group.messages. The sender's
                            // non-empty name is written once per group, in bold (StyleSpan style
                            // 1), before its first non-empty message.
                            for (final MessagingMessage message : group.messages) {
                                final CharSequence text = message.text;
                                if (text.length() > 0) {
                                    if (!wroteSender) {
                                        if (sender != null) {
                                            CharSequence senderName = sender.name;
                                            if (senderName != null) {
                                                if (senderName.length() <= 0) {
                                                    senderName = null;
                                                }
                                                if (senderName != null) {
                                                    groupsBuilder.append(senderName, new StyleSpan(1), 0).append('\n');
                                                }
                                            }
                                        }
                                        // Set even when no name could be written, so it marks the
                                        // group as having produced text. The separator check below
                                        // relies on that.
                                        wroteSender = true;
                                    }
                                    groupsBuilder.append(text);
                                    if (LauncherApplication.supportsRichText) {
                                        appendImage(groupsBuilder, message, messagingContext);
                                    }
                                    if (index != lastMessageIndex) {
                                        groupsBuilder.append('\n');
                                    }
                                }
                                index++;
                            }
                            // Groups with text are separated by a newline followed by a
                            // half-height spacer line. Nothing is added after the last group or
                            // after groups that wrote nothing.
                            if (wroteSender && groupIndex != lastGroupIndex) {
                                groupsBuilder.append('\n').append("\n", createSpacer(), 0);
                            }
                        }
                        // A group conversation gets no avatar. Otherwise, on SdkLevels.atLeastP
                        // only, the avatar comes from the first group that has its own sender.
                        if (isGroupConversation) {
                            bodyAppendable.append(groupsBuilder);
                            drawable = null;
                        } else {
                            if (SdkLevels.atLeastP) {
                                MessageGroup withSender = null;
                                for (final Object candidate : groups) {
                                    if (((MessageGroup) candidate).sender != null) {
                                        withSender = (MessageGroup) candidate;
                                        break;
                                    }
                                }
                                if (withSender != null) {
                                    drawable = withSender.loadAvatar(messagingContext, messagingColor);
                                } else {
                                    drawable = null;
                                }
                            } else {
                                drawable = null;
                            }
                            bodyAppendable.append(groupsBuilder);
                        }
                    }
                    // body is the builder that received all the appends above, so contentData.body
                    // is never null here, though it may be empty.
                    contentData = new ContentData(conversationTitle, body, drawable);
                } else {
                    contentData = null;
                }
            } else {
                contentData = null;
            }

            // Use the conversation title, else the big title, else the regular title.
            final CharSequence constructedTitle;
            CharSequence title;
            // Title precedence: a non-empty conversation title first. Next comes a non-empty
            // EXTRA_TITLE_BIG, except that it becomes null when it equals state.appName. Last
            // comes state.title.
            if (contentData != null && (constructedTitle = contentData.title) != null &&
                    constructedTitle.length() != 0) {
                title = contentData.title;
            } else if (!(bigTitle == null || bigTitle.length() == 0)) {
                title = Intrinsics.areEqual(state.appName, bigTitle) ? null : bigTitle;
            } else {
                title = state.title;
            }
            // A non-empty sub text replaces an empty or null title. Otherwise it is combined with
            // the title through the notification_content_title_summary string, which gets title
            // and subText as its two format arguments.
            final CharSequence subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
            if (!(subText == null || subText.length() == 0)) {
                if (title == null || title.length() == 0) {
                    title = subText;
                } else {
                    title = context.getString(R.string.notification_content_title_summary, title, subText);
                }
            }
            this.contentTitle = title;

            // Extract or construct (in case of message style) the content text for this notification.
            CharSequence contentText;
            // A non-null contentData always supplies a body, so the text built below is used only
            // for notifications without messaging data.
            if (contentData == null || (contentText = contentData.body) == null) {
                final SpannableStringBuilder builder = new SpannableStringBuilder();
                contentText = builder;
                boolean special = false;
                final String templateStyle = item.template;

                // Check for car extenders.
                if (!SdkLevels.atLeastN && extras.containsKey("android.car.EXTENSIONS")) {

                    // Evaluate car extenders if we support small icons only.
                    if (SdkLevels.atLeastM) {
                        // This car-extender path runs only when SdkLevels.atLeastM is true and
                        // SdkLevels.atLeastN is false, and only if the extras contain the car
                        // extension bundle.
                        final Notification extendedInstance = item.notification;
                        final Notification.CarExtender carExtender = new Notification.CarExtender(extendedInstance);

                        final Notification.CarExtender.UnreadConversation unreadConversation = carExtender.getUnreadConversation();
                        if (unreadConversation != null) {
                            final String[] participants = unreadConversation.getParticipants();
                            final String[] messages = unreadConversation.getMessages();

                            // If messages or participants are null or empty, we can't display the content extender.
                            if (!(participants == null || participants.length == 0) &&
                                    !(messages == null || messages.length == 0)) {
                                // Join the names of the participants.
                                final StringBuilder userBuilder = new StringBuilder();
                                // Each non-empty participant name is appended. A ", " follows it
                                // unless its position is the last index of the full participants
                                // array.
                                int participantIndex = 0;
                                for (final String participant : participants) {
                                    if (participant != null && participant.length() != 0) {
                                        userBuilder
                                                .append(participant);
                                        if (participantIndex
                                                < unreadConversation.getParticipants().length - 1) {
                                            userBuilder.append(", ");
                                        }
                                    }
                                    participantIndex++;
                                }
                                // The joined names become a bold first line, matching the sender
                                // headers of the multi-group messaging body.
                                if (userBuilder.length() > 0) {
                                    builder.append(userBuilder, new StyleSpan(1), 0)
                                            .append('\n');
                                }

                                // Append the unread messages to the spanned string builder.
                                for (int index = 0; index < messages.length; index++) {
                                    final String message = messages[index];
                                    if (message != null && message.length() != 0) {
                                        builder.append(message);
                                        if (index < messages.length - 1) {
                                            builder.append('\n');
                                        }
                                        if (index < messages.length - 1) {
                                            builder.append("\n", createSpacer(), 0);
                                        }
                                    }
                                }
                                appendSummary(item.extras, builder);
                                // Setting special skips the template switch below, so the car text
                                // replaces the style-based text entirely.
                                special = true;
                            }
                        }
                    }
                }
                if (!special) {
                    // A null template is switched on as empty text and lands in default. That
                    // branch shows only EXTRA_TEXT and, unlike the styled cases, appends no
                    // summary.
                    switch (templateStyle != null ? templateStyle : "") {
                        case "android.app.Notification$InboxStyle":
                            // Non-empty inbox lines are joined with a newline plus spacer line.
                            // The separator is decided by array position, not by whether later
                            // lines are empty.
                            final CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                            if (lines != null && lines.length != 0) {
                                for (int i = 0, length = lines.length; i < length; i++) {
                                    final CharSequence line = lines[i];
                                    if (!TextUtils.isEmpty(line)) {
                                        builder.append(line);
                                        if (i < lines.length - 1) {
                                            builder.append("\n")
                                                    .append("\n", createSpacer(), 0);
                                        }
                                    }
                                }
                            }
                            appendSummary(extras, builder);
                            break;
                        case "android.app.Notification$BigTextStyle":
                            final CharSequence bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
                            if (!TextUtils.isEmpty(bigText)) {
                                builder.append(bigText);
                            }
                            appendSummary(extras, builder);
                            break;
                        case "android.app.Notification$BigPictureStyle":
                            // BigPictureStyle shows EXTRA_BIG_TEXT when present and otherwise
                            // falls back to EXTRA_TEXT.
                            final CharSequence pictureText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
                            if (!TextUtils.isEmpty(pictureText)) {
                                builder.append(pictureText);
                            } else {
                                final CharSequence fallbackText = extras.getCharSequence(Notification.EXTRA_TEXT);
                                if (!TextUtils.isEmpty(fallbackText)) {
                                    builder.append(fallbackText);
                                }
                            }
                            appendSummary(extras, builder);
                            break;
                        default:
                            final CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                            if (!TextUtils.isEmpty(text)) {
                                builder.append(text);
                            }
                            break;
                    }
                }
                // Text appearance spans carried in from the notification are stripped, so
                // app-chosen fonts and colours cannot override the card's style. Other spans, such
                // as the bold and spacer spans added here, remain. The messaging body never passes
                // through this step.
                final TextAppearanceSpan[] spans = builder.getSpans(0, builder.length(), TextAppearanceSpan.class);
                for (TextAppearanceSpan span : spans) {
                    builder.removeSpan(span);
                }
            }
            this.contentText = contentText;

            // Fetch icons and image references.
            final Drawable nativeIcon;
            final Icon icon;
            // The small icon is read only on SdkLevels.atLeastM and stays null otherwise, or when
            // the notification has none.
            if (SdkLevels.atLeastM && (icon = notification.getSmallIcon()) != null) {
                nativeIcon = icon.loadDrawable(context);
            } else {
                nativeIcon = null;
            }
            this.smallIcon = nativeIcon;
            Drawable large = null;
            // Large-icon precedence: the messaging avatar when one was loaded, else the
            // notification's own large icon on SdkLevels.atLeastM, else null.
            if (contentData != null && contentData.image != null) {
                // Use image from content data as large icon if present.
                large = contentData.image;
            } else if (SdkLevels.atLeastM) {
                final Icon largeIconSource = notification.getLargeIcon();
                if (largeIconSource != null) {
                    large = largeIconSource.loadDrawable(context);
                }
            }
            this.largeIcon = large;
            Drawable bigPicture = null;
            final Bitmap bitmap;
            // A big picture is produced only for BigPictureStyle when EXTRA_PICTURE holds a
            // non-null Bitmap. It is wrapped in a RoundedIconDrawable using the
            // notification_icon_corner_radius dimension.
            if (Intrinsics.areEqual(style, "android.app.Notification$BigPictureStyle") &&
                    extras.containsKey(Notification.EXTRA_PICTURE) &&
                    (bitmap = (Bitmap) extras.getParcelable(Notification.EXTRA_PICTURE)) != null) {
                final Resources resources = context.getResources();
                final BigPictureDrawableBase picture = new RoundedIconDrawable(resources, bitmap);
                picture.setCornerRadius(context.getResources().getDimension(R.dimen.notification_icon_corner_radius));
                bigPicture = picture;
            }
            this.bigPicture = bigPicture;

            // Determine the notification tint.
            this.tint = ColorStateList.valueOf(
                    ColorUtils.compositeColors(ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * 0.92F)), color)
            );
        } catch (Throwable thrown) {
            // rethrow never returns normally. Writing it as a throw statement only makes this
            // catch block end abruptly under the language's flow rules.
            throw rethrow(thrown);
        }
    }

    /**
     * Adds the summary text only when SdkLevels.atLeastN is false and the summary is non-empty. It
     * is separated from existing text by a newline plus spacer line; into an empty builder it goes
     * without a separator.
     */
    public final void appendSummary(final Bundle extras, final SpannableStringBuilder builder) {
        if (!SdkLevels.atLeastN) {
            final CharSequence summary = extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);
            if (summary != null && summary.length() != 0) {
                if (builder.length() > 0) {
                    builder.append("\n")
                            .append("\n", createSpacer(), 0);
                }
                builder.append(summary);
            }
        }
    }

    /**
     * Adds an inline image for a message whose attachment is an image. Callers must check
     * LauncherApplication.supportsRichText first, because without it this throws
     * IllegalArgumentException.
     */
    public final void appendImage(
            final SpannableStringBuilder builder,
            final MessagingMessage message,
            final Context context) {
        if (!LauncherApplication.supportsRichText) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        final Uri dataUri = message.dataUri;
        final String mimeType = message.mimeType;
        // Parsed as (dataUri != null && mimeType != null) ? check : false. A message counts as an
        // image only with both a data URI and a mime type beginning "image/", matched
        // case-sensitively.
        final boolean isImage = dataUri != null &&
                mimeType != null ? StringsKt.startsWith(mimeType, "image/", false) : false;
        if (isImage) {
            Drawable drawable = null;
            if (dataUri != null) {
                try {
                    // Load failures from IOException or SecurityException are logged and
                    // swallowed. The message then simply gets no image, and construction carries
                    // on.
                    drawable = ImageLoader.load(dataUri, context.getApplicationContext());
                } catch (final IOException ex) {
                    AppUtilsKt.logException(ex, null, 1);
                } catch (final SecurityException ex) {
                    AppUtilsKt.logException(ex, null, 1);
                }
            }
            if (drawable != null) {
                // The drawable is fixed at 250 by 250 pixels. The ImageSpan, with vertical
                // alignment 1 (baseline), replaces the appended placeholder text "image" when the
                // span is drawn.
                drawable.setBounds(0, 0, 250, 250);
                builder
                        .append("image", new ImageSpan((Drawable) drawable, 1), 0);
            }
        }
    }

    /**
     * Returns a new span on each call because one span object can cover only a single range in a
     * Spannable. Applied to a lone "\n", it makes that blank line half the normal height.
     */
    public final MetricAffectingSpan createSpacer() {
        return new RelativeSizeSpan(0.5f);
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable T is not checked at run time, so the original Throwable
        // propagates as it is. At the call site T is inferred as an unchecked type, so no throws
        // clause is needed there.
        throw (T) thrown;
    }

    /**
     * Messaging-style result that the constructor consults for title, body and large icon. It is
     * created only in the MessagingStyle branch, where body is always non-null and title and image
     * may be null.
     */
    public static final class ContentData {
        public final CharSequence title;
        public final CharSequence body;
        public final Drawable image;

        public ContentData(CharSequence title, CharSequence body, Drawable image) {
            this.title = title;
            this.body = body;
            this.image = image;
        }
    }

}
