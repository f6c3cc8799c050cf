/*
 * Wraps one posted StatusBarNotification for the launcher. The constructor reads the flags,
 * template, category and ListenerConfig once to fix dismissibility, group-conversation state, a
 * priority from 0 to 3 and a sort order. Display text and the media check are built lazily on
 * first use. The bind methods then fill an AppInfoHolder's views from that text, while cancel and
 * openContent act through the NotificationListener singleton and the notification's PendingIntent.
 * Identity is the notification key: equals, hashCode and isSameAs compare the cached key hash
 * first, then the key string. isSortedBefore orders items by importance, sort key, priority and
 * then the notification's when time.
 */
package app.launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import dralalio.launcher.notification.NotificationListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class NotificationItem {
    /**
     * Categories that keep a ranked, dismissible, non-conversation item at the default priority 1
     * instead of raising it to 2.
     */
    public static final Set<String> suppressedCategories;
    public static final Set<String> socialCategories;
    public static final Set<Integer> ignoredIds;
    /**
     * Class names compared with the EXTRA_TEMPLATE string. Any non-null template outside this set
     * drops the item to priority 0, while a null template passes.
     */
    public static final Set<String> styleClassNames;
    public static final Companion Companion;
    public final StatusBarNotification statusBarNotification;
    public final Notification notification;
    public final Context context;
    public final Bundle extras;
    public final String category;
    public final String template;
    /**
     * Hash of key(), fixed at construction. hashCode returns it, and isSameAs uses it to reject a
     * mismatch before comparing the strings.
     */
    public final int hashKey;
    /**
     * Both fields get the same value. cancel reads dismissibleFlag to refuse an ongoing item
     * unless the call is forced.
     */
    public final boolean dismissibleFlag, dismissible;
    public final boolean groupSummary;
    public final Collection<NotificationAction> actions;
    /**
     * 0 for an unlisted template, 1 by default, 2 for a ranked non-suppressed category and 3 for a
     * conversation. isPriority tests for 3, and isHighPriority accepts 2 or 3.
     */
    public final int priority;
    public final Lazy textLazy;
    /**
     * Filled at most once by getContent's compareAndSet; it starts empty.
     */
    public AtomicReference<NotificationContent> cachedContent;
    public final PackageUserKey packageUserKey;
    public final boolean groupConversation;
    public final Lazy mediaLazy;
    public final ListenerConfig config;
    public final int sortOrder;
    public Long cachedPostTime;
    public Integer cachedKeyCode;
    public boolean dismissed;

    /**
     * The priority logic reads template and category, so those fields must be assigned before the
     * branch that computes it.
     */
    public NotificationItem(Context context, StatusBarNotification statusBarNotification, ListenerConfig config, Collection<NotificationAction> actions) {
        super();
        this.context = context;
        this.statusBarNotification = statusBarNotification;
        this.config = config;
        this.actions = actions;
        this.packageUserKey = new PackageUserKey(statusBarNotification);
        this.notification = statusBarNotification.getNotification();
        this.extras = this.notification.extras;
        this.category = this.notification.category;
        this.template = this.extras.getString(Notification.EXTRA_TEMPLATE);
        // key() reads statusBarNotification, which must already be assigned here. The hash is
        // taken once, so the key is treated as fixed for this item's life.
        this.hashKey = key().hashCode();
        String group = this.notification.getGroup();
        // Stays 1 when no branch changes it, for example when config.ranked is false or legacyMode
        // is on.
        int priority = 0x1;
        boolean groupConversation = false;
        // group summary flag
        this.groupSummary = group != null && (this.notification.flags & 0x200) == 0x200;
        // not ongoing
        boolean dismissible = this.dismissible = this.dismissibleFlag = (this.notification.flags & 0x2) != 0x2;
        // Priority 0 for an unlisted template. Otherwise, with ranked and not legacyMode,
        // a dismissible item with importance not 1 gets 3 for a conversation shortcut or "msg" category,
        // and 2 when its category is not suppressed.
        if (this.template != null && !styleClassNames.contains(this.template)) {
            priority = 0x0;
        } else if (config.ranked && !config.legacyMode) {
            // Example: template null, ranked, not legacy, dismissible and importance 3. Category
            // "msg" gives 3, "promo" stays 1, and "email" or a null category gives 2, because the
            // suppressed set holds no null.
            if (dismissible && config.importance != 1) {
                if (config.conversationShortcut != null || Intrinsics.areEqual(this.category, "msg")) {
                    priority = 0x3;
                } else if (!CollectionsKt.contains(suppressedCategories, this.category)) {
                    priority = 0x2;
                }
            }
        }
        this.priority = priority;
        // Runs on the first getState call. Kotlin's default lazy is synchronized, so the
        // NotificationText is built only once even if several threads ask for it.
        final class TextInitializer extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return new NotificationText(NotificationItem.this);
            }

            public TextInitializer() {
                super(0);
            }
        }
        this.textLazy = LazyKt.lazy(new TextInitializer());
        this.cachedContent = new AtomicReference<>();
        // Items in category "msg" never count as group conversations. On P and later the boolean
        // extra decides; on N through O the mere presence of a conversation title does; below N
        // the value stays false.
        if (!Intrinsics.areEqual(this.category, "msg")) {
            if (SdkLevels.atLeastP) {
                groupConversation = this.extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION);
            } else if (SdkLevels.atLeastN) {
                groupConversation = this.extras.containsKey(Notification.EXTRA_CONVERSATION_TITLE);
            }
        }
        this.groupConversation = groupConversation;
        final class MediaCheck extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                // Any one of four signals is enough: the media style template, category
                // "transport", a media session extra, or a custom-view extra set to true.
                return Intrinsics.areEqual(NotificationItem.this.template, "android.app.Notification$MediaStyle")
                        || Intrinsics.areEqual(NotificationItem.this.category, "transport")
                        || NotificationItem.this.extras.get(Notification.EXTRA_MEDIA_SESSION) != null
                        || NotificationItem.this.extras.getBoolean("android.contains.customView", false);
            }

            public MediaCheck() {
                super(0);
            }
        }
        // The media check runs once, on the first isMedia call.
        this.mediaLazy = LazyKt.lazy(new MediaCheck());
        // Copies the listener's importance. isSortedBefore compares this value first, with the
        // higher value first.
        this.sortOrder = config.importance;
    }

    public final long postTime() {
        return this.statusBarNotification.getPostTime();
    }

    public final String key() {
        return this.statusBarNotification.getKey();
    }

    /**
     * An ongoing item is cancelled only when forced. Returns false when the listener
     * instance is absent.
     */
    public final boolean cancel(ActionHost host, boolean force) {
        // Non-dismissible items need force to be cancelled; openContent passes true.
        if (!this.dismissibleFlag && !force) {
            return false;
        }
        NotificationListener notificationListener = NotificationListener.instance;
        if (notificationListener == null) {
            AppUtilsKt.reportError(new IllegalStateException("Listener is null"), null, 0x1);
            return false;
        }
        // The connection is checked before any cancel call is made.
        notificationListener.checkConnected();
        NotificationItem summary;
        try {
            // For a groupSummary child, the matching summary is cancelled first, then the child.
            if (!(this.groupSummary) && group() != null) {
                summary = notificationListener.findMatching(this);
                if (summary != null) {
                    notificationListener.cancelNotification(summary.key());
                }
            }
            notificationListener.cancelNotification(this.key());
            return true;
        } catch (Exception e) {
            notificationListener.removeNotification(this);
            AppUtilsKt.reportError(e, null, 0x1);
            return true;
        }
    }

    /**
     * True for the same instance, or for the same key with an equal post time and an equal
     * ListenerConfig.
     */
    public final boolean isSameNotification(NotificationItem other) {
        boolean same = false;
        if (this == other) {
            same = true;
        }
        else if (this.isSameAs(other)) {
            if (this.postTime() == other.postTime()) {
                same = Intrinsics.areEqual(this.config, other.config);
            }
        }
        return same;
    }
    public final boolean isPriority() {
        return this.priority == 0x3;
    }
    /**
     * Builds the content on first use. compareAndSet stores it only while the slot is still empty,
     * so a value already stored is never replaced.
     */
    public final NotificationContent getContent() {
        NotificationContent content = this.cachedContent.get();
        if (content == null) {
            content = new NotificationContent(this);
            this.cachedContent.compareAndSet(null, content);
        }

        return content;
    }

    public final int color() {
        // A notification without a colour of its own keeps none, so the accent colour is used.
        if (this.notification.color == Notification.COLOR_DEFAULT) {
            return 0;
        }
        // Only a notification's own colour reaches ColorTools.ensureContrast. A return of 0 tells
        // getAccentColor to fall back to the theme resource.
        return ColorTools.ensureContrast(this.notification.color, -1, true, 3.);
    }

    /**
     * The price view and subtitle are shown only when the subtext is non-empty.
     */
    public final void bindSubtext(HomeItemAdapter.AppInfoHolder infoHolder) {
        // getState builds the lazy text on first call. A missing timestamp leaves subtext null,
        // which hides both views.
        RelativeTime timestamp = this.getState().timestamp;
        CharSequence subtext;
        if (timestamp != null) {
            subtext = timestamp.getText();
        } else subtext = null;

        boolean hasSubtext = subtext != null && subtext.length() != 0;
        infoHolder.priceView.setVisibility(hasSubtext ? View.VISIBLE : View.GONE);
        TextView textView = infoHolder.subtitleView;
        if (hasSubtext) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(subtext);
        } else textView.setVisibility(View.GONE);
    }

    public final boolean isSameAs(NotificationItem other) {
        boolean same = false;
        if (this.hashKey == other.hashKey) {
            same = Intrinsics.areEqual(this.key(), other.key());
        }
        return same;
    }

    public final String group() {
        return this.notification.getGroup();
    }

    public final boolean openContent(ActionHost host, View view) {
        // The full-screen intent is the fallback when no content intent is set. With neither,
        // nothing is sent.
        PendingIntent contentIntent = this.notification.contentIntent;
        if (contentIntent == null) {
            contentIntent = this.notification.fullScreenIntent;
        }
        boolean sent = false;
        try {
            if (contentIntent != null) {
                // From M on, the send passes activity options built from the clicked view; older
                // levels use the plain send.
                if (SdkLevels.atLeastM) {
                    contentIntent.send(this.context, 0, null, null, null, null, ActivityOptionsHelper.makeOptions(view));
                } else {
                    contentIntent.send();
                }
                sent = true;
            }
        } catch (PendingIntent.CanceledException ex) {
            // the intent could not be sent; handled below
        }
        if (sent) {
            // After a successful send, the item is force-cancelled when bit 0x10 of its flags is
            // set.
            if ((this.notification.flags & 0x10) != 0) {
                cancel(host, true);
            }
        } else {
            ContextExtKt.showToast(this.context, R.string.preference_notification_error, this.context,0);
        }
        return sent;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) return true;
        if (!(object instanceof NotificationItem)) return false;
        NotificationItem castedItem = (NotificationItem) object;
        // Equality is by key alone, matching hashCode's use of the key hash, so two items for the
        // same key are equal even with different content.
        return (this.isSameAs(castedItem));

    }

    @Override
    public int hashCode() {
        return this.hashKey;
    }

    /**
     * The name comes from the launcher item, not the notification. The title is hidden when null
     * or empty, and text is read for its length directly, so NotificationText must supply a
     * non-null text.
     */
    public final void bindText(LaunchableItem launcherItem, HomeItemAdapter.AppInfoHolder appInfoHolder) {
        CharSequence title;
        CharSequence text;
        NotificationText state = getState();
        title = state.title;
        text = state.text;
        bindSubtext(appInfoHolder);
        appInfoHolder.nameView.setText(launcherItem.title);
        boolean hasTitle = title != null && title.length() != 0;
        boolean hasText = text.length() > 0;
        TextView textView = appInfoHolder.titleView;
        if (hasTitle) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        } else {
            textView.setVisibility(View.GONE);
        }

        AppCompatTextView appCompatTextView = appInfoHolder.badgeView;
        if (hasText) {
            appCompatTextView.setVisibility(View.VISIBLE);
            // Priority-3 items show up to three lines of text, others one. The line count is set
            // only when it differs from the current one.
            int maxLines = isPriority() ? 0x3 : 0x1;
            if (appCompatTextView.getMaxLines() != maxLines) {
                appCompatTextView.setMaxLines(maxLines);
            }
            appCompatTextView.setText(text);
        } else {
            appCompatTextView.setVisibility(View.GONE);
        }

    }

    public final NotificationText getState() {
        return (NotificationText) this.textLazy.getValue();
    }

    /**
     * The dark theme always uses the icon colour. Otherwise the notification's own colour wins,
     * and the accent resource is used when color() returns 0.
     */
    public final int getAccentColor(boolean darkTheme) {
        if (darkTheme) {
            return ContextCompat.getColor(this.context, R.color.color_icon);
        } else {
            final int accent = this.color();
            if (accent != 0) {
                return accent;
            } else {
                return ContextCompat.getColor(this.context, R.color.notification_accent);
            }
        }
    }

    public final boolean isHighPriority() {
        return this.priority > 0x1;
    }

    /**
     * Returns true when this item should come first. Example: sortOrder 3 against 2 gives true.
     * With equal sortOrder, sort keys "a" against "b" give true, and "a" against null also gives
     * true. Equal keys fall through to higher priority first, then the later when time first.
     */
    public final boolean isSortedBefore(NotificationItem notificationItem) {
        boolean before = false;
        int i = this.sortOrder;
        int i2 = notificationItem.sortOrder;
        if (i != i2) {
            if (i > i2) {
                before = true;
            }
            return before;
        } else {
            String ownKey = this.notification.getSortKey();
            String otherKey = notificationItem.notification.getSortKey();
            // An item with a sort key comes before one without. When both lack a key this returns
            // the order of priority and time, as two equal keys do.
            if (ownKey == null && otherKey == null) {
                ownKey = otherKey = "";
            }
            if (ownKey == null || otherKey == null) {
                return ownKey != null;
            }
            i = ownKey.compareTo(otherKey);
            if (i != 0) {
                return i < 0;
            }
            final int ownPriority = this.priority;

            final int otherPriority = notificationItem.priority;
            if (ownPriority != otherPriority) {

                return ownPriority > otherPriority;
            }
            i2 = this.sortOrder;
            int i4 = notificationItem.sortOrder;
            if (i2 != i4) {

                return i2 > i4;
            }
            return this.notification.when > notificationItem.notification.when;
        }
    }

    /**
     * Identity short-circuits; otherwise items match by key, as in isSameAs.
     */
    public final boolean isSameOrEqual(NotificationItem other) {
        if (this != other) {
            return isSameAs(other);
        } else
            return true;
    }

    public final boolean isMedia() {
        return (Boolean) this.mediaLazy.getValue();
    }

    /**
     * Whether a launcher may show this notification as a dot on its app, as its channel says.
     */
    public final boolean canShowBadge() {
        return this.config.showBadge;
    }

    /**
     * Media and custom-view notifications carry no message text worth showing under the title.
     */
    public final boolean showsText() {
        return !isMedia();
    }

    @Override
    public String toString() {
        // Each getState call returns the same lazily built NotificationText, so the three calls
        // build it at most once.
        return this.getState().appName + ": " + this.getState().title + " - " + this.getState().text;
    }

    public static final class Companion {
        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            super();
        }
    }

    static {
        Companion = new Companion(null);
        // "promo" also appears in socialCategories.
        suppressedCategories = SetsKt.setOf(new String[]{"promo", "sys", "progress", "err", "service"});
        // built but never stored
        SetsKt.setOf(new String[]{"email", "call", "social", "event", "reminder"});
        styleClassNames = SetsKt.setOf(new String[]{"android.app.Notification$Style", "android.app.Notification$MessagingStyle", "android.app.Notification$BigTextStyle", "android.app.Notification$InboxStyle", "android.app.Notification$BigPictureStyle"});
        socialCategories = SetsKt.setOf(new String[]{"social", "recommendation", "promo"});
        ignoredIds = SetsKt.setOf(new Integer[]{0x4, 0x5, 0x6, 0xd, 0xe, 0xf, 0x12});
    }
}
